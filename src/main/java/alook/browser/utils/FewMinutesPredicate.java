/*
 * Matches distances 2 through 44 inclusive, just above OneMinutePredicate's single value of 1.
 */
package alook.browser.utils;

public final class FewMinutesPredicate implements TimeAgo.DistancePredicate {
    FewMinutesPredicate() {
    }

    @Override
    public boolean matches(long distance) {
        return 2 <= distance && distance <= 44;
    }
}
