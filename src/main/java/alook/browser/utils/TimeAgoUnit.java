package alook.browser.utils;

import alook.browser.R;

/**
 * Time span units to be interpreted during relative time string generation:
 * XX minutes ago, about an hour ago, 2 hours ago, 1 day ago...
 */
public enum TimeAgoUnit
{
    /**
     * Declared from NOW to X_MONTHS_PAST. values() and ordinal() follow this order, so inserting
     * or reordering constants changes both.
     */
    NOW(R.string.ml_timeago_now, new JustNowPredicate()),
    ONE_MINUTE_PAST(R.string.ml_timeago_oneminute_past, new OneMinutePredicate()),
    X_MINUTES_PAST(R.string.ml_timeago_xminutes_past, new FewMinutesPredicate()),
    ABOUT_AN_HOUR_PAST(R.string.ml_timeago_aboutanhour_past, new AboutOneHourPredicate()),
    X_HOURS_PAST(R.string.ml_timeago_xhours_past, new HoursPredicate()),
    ONE_DAY_PAST(R.string.ml_timeago_oneday_past, new OneDayPredicate()),
    X_DAYS_PAST(R.string.ml_timeago_xdays_past, new DaysPredicate()),
    ABOUT_A_MONTH_PAST(R.string.ml_timeago_aboutamonth_past, new AboutOneMonthPredicate()),
    X_MONTHS_PAST(R.string.ml_timeago_xmonths_past, new MonthsPredicate());

    public static final TimePeriodResolver Companion = TimePeriodResolver.INSTANCE;

    // Predicate that tests whether a time distance falls into this unit.
    private final TimeAgo.DistancePredicate distancePredicate;
    // The units keep a reference to their corresponding string ID in the app's resources.
    private final int stringResId;

    TimeAgoUnit(int resId, TimeAgo.DistancePredicate distancePredicate) {
        this.stringResId = resId;
        this.distancePredicate = distancePredicate;
    }

    public final int getStringResId() {
        return this.stringResId;
    }

    /**
     * Static accessor that takes the unit explicitly; it returns that constant's own predicate
     * field.
     */
    public static final TimeAgo.DistancePredicate getDistancePredicate(TimeAgoUnit unit) {
        return unit.distancePredicate;
    }

}
