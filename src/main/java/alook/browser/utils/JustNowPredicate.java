/*
 * Matches only a distance of exactly 0; negative distances match none of these predicates.
 */
package alook.browser.utils;

public final class JustNowPredicate implements TimeAgo.DistancePredicate {
    JustNowPredicate() {
    }

    @Override
    public boolean matches(long distance) {
        return 0 <= distance && distance <= 0;
    }
}
