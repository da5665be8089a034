/*
 * Matches distances 2520 through 43199 inclusive, starting where OneDayPredicate stops at 2519.
 */
package alook.browser.utils;

public final class DaysPredicate implements TimeAgo.DistancePredicate {
    DaysPredicate() {
    }

    @Override
    public boolean matches(long distance) {
        return 2520 <= distance && distance <= 43199;
    }
}
