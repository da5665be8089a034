package alook.browser.utils

object TimePeriodResolver {
    fun findPeriod(minutesSince: Long) =
        TimeAgoUnit.values().find {
            it.distancePredicate.matches(minutesSince)
        }
}
