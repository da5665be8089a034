/*
 * Matches distances 45 through 89 inclusive, the band right after FewMinutesPredicate's 2–44.
 */
package alook.browser.utils;

public final class AboutOneHourPredicate implements TimeAgo.DistancePredicate {
    AboutOneHourPredicate() {
    }

    @Override
    public boolean matches(long distance) {
        return 45 <= distance && distance <= 89;
    }
}
