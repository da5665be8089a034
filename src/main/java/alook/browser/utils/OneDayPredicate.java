/*
 * Matches distances 1440 through 2519 inclusive, directly after HoursPredicate ends at 1439.
 */
package alook.browser.utils;

public final class OneDayPredicate implements TimeAgo.DistancePredicate {
    OneDayPredicate() {
    }

    @Override
    public boolean matches(long distance) {
        return 1440 <= distance && distance <= 2519;
    }
}
