/*
 * Matches distances 90 through 1439 inclusive, between the AboutOneHourPredicate and
 * OneDayPredicate bands.
 */
package alook.browser.utils;

public final class HoursPredicate implements TimeAgo.DistancePredicate {
    HoursPredicate() {
    }

    @Override
    public boolean matches(long distance) {
        return 90 <= distance && distance <= 1439;
    }
}
