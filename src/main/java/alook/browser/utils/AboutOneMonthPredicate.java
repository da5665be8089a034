/*
 * Matches distances 43200 through 86399 inclusive, between the DaysPredicate and MonthsPredicate
 * bands.
 */
package alook.browser.utils;

public final class AboutOneMonthPredicate implements TimeAgo.DistancePredicate {
    AboutOneMonthPredicate() {
    }

    @Override
    public boolean matches(long distance) {
        return 43200 <= distance && distance <= 86399;
    }
}
