/*
 * Matches distances 86400 through 525599 inclusive; larger distances fall outside every predicate
 * here.
 */
package alook.browser.utils;

public final class MonthsPredicate implements TimeAgo.DistancePredicate {
    MonthsPredicate() {
    }

    @Override
    public boolean matches(long distance) {
        return 86400 <= distance && distance <= 525599;
    }
}
