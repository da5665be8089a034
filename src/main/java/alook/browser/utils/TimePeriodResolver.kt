/*
 * Returns the first TimeAgoUnit, in declaration order, whose predicate matches, or null.
 */
package alook.browser.utils

object TimePeriodResolver {
    fun findPeriod(minutesSince: Long) =
        TimeAgoUnit.values().find {
            TimeAgoUnit.getDistancePredicate(it).matches(minutesSince)
        }
}
