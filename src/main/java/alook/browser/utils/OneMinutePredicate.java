/*
 * Matches only a distance of exactly 1, between JustNowPredicate's 0 and FewMinutesPredicate's 2.
 */
package alook.browser.utils;

public final class OneMinutePredicate implements TimeAgo.DistancePredicate {
    OneMinutePredicate() {
    }

    @Override
    public boolean matches(long distance) {
        return distance == 1;
    }
}
