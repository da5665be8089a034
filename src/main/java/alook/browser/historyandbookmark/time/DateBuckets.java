/*
 * Sorts timestamps into recency buckets fixed when the instance is built: the last hour, the hour
 * before, the rest of today, yesterday, this Monday-start week, this month and older. The
 * constructor computes every boundary once from the clock, so an instance kept for a long time
 * keeps stale limits. getCode and getLabelRes walk the same boundaries in the same order,
 * returning a numeric code or a string resource.
 */
package alook.browser.historyandbookmark.time;

import alook.browser.R;

import java.util.Calendar;

public final class DateBuckets {
    private int hourCode;

    private long hourAgoTime;

    private int olderCode;

    private int thisMonthCode;

    private int thisWeekCode;

    private long todayStartTime;

    private int todayCode;

    private long twoHoursAgoTime;

    private int twoHoursCode;

    private long weekStartTime;

    private long monthStartTime;

    private long yesterdayStartTime;

    private int yesterdayCode;

    public DateBuckets() {
        // todayCode is never assigned and keeps its default of 0, while every other code is fixed
        // here.
        this.olderCode = 999;
        this.hourCode = 1;
        this.twoHoursCode = 2;
        this.yesterdayCode = 24;
        this.thisWeekCode = 168;
        this.thisMonthCode = 720;
        long lRun = System.currentTimeMillis();
        this.hourAgoTime = lRun - 3600000;
        long lRun2 = this.hourAgoTime;
        this.twoHoursAgoTime = lRun2 - 3600000;
        Calendar calendarInstance = Calendar.getInstance();
        // Calendar fields 11, 12 and 13 are HOUR_OF_DAY, MINUTE and SECOND, so zeroing them gives
        // local midnight today. Yesterday starts one day's worth of milliseconds earlier.
        calendarInstance.set(11, 0);
        calendarInstance.set(12, 0);
        calendarInstance.set(13, 0);
        this.todayStartTime = calendarInstance.getTimeInMillis();
        this.yesterdayStartTime = calendarInstance.getTimeInMillis() - 86400000;
        Calendar calendarInstance2 = Calendar.getInstance();
        // With Monday (2) as the first day, setting DAY_OF_WEEK (7) to Sunday (1) moves to this
        // week's Sunday, and the get calls fix that date. Setting Monday at midnight then gives
        // the week's start; on a Wednesday it lands on the Monday two days back.
        calendarInstance2.setFirstDayOfWeek(2);
        calendarInstance2.set(7, 1);
        calendarInstance2.set(calendarInstance2.get(1), calendarInstance2.get(2), calendarInstance2.get(5), 23, 59, 59);
        calendarInstance2.set(7, 2);
        calendarInstance2.set(11, 0);
        calendarInstance2.set(12, 0);
        calendarInstance2.set(13, 0);
        this.weekStartTime = calendarInstance2.getTimeInMillis();
        Calendar calendarInstance3 = Calendar.getInstance();
        // Pinning the month's last day and then day 1 at 00:00:00 gives midnight on the first of
        // the current month.
        int actualMaximum = calendarInstance3.getActualMaximum(5);
        calendarInstance3.set(calendarInstance3.get(1), calendarInstance3.get(2), actualMaximum, 23, 59, 59);
        calendarInstance3.set(calendarInstance3.get(1), calendarInstance3.get(2), 1, 0, 0, 0);
        this.monthStartTime = calendarInstance3.getTimeInMillis();
    }

    public final int getCode(long j) {
        // The first boundary passed wins, using strict >. At 00:30, an entry from 23:45 the day
        // before still counts as within one hour. On a Monday, weekStartTime equals
        // todayStartTime, so nothing reaches thisWeekCode.
        return j > this.hourAgoTime ? this.hourCode : j > this.twoHoursAgoTime ? this.twoHoursCode : j > this.todayStartTime ? this.todayCode : j > this.yesterdayStartTime ? this.yesterdayCode : j > this.weekStartTime ? this.thisWeekCode : j > this.monthStartTime ? this.thisMonthCode : this.olderCode;
    }

    /**
     * Must keep getCode's order so that a code and its label always agree.
     */
    public final int getLabelRes(long j) {
        return j > this.hourAgoTime ? R.string.within_1_hour : j > this.twoHoursAgoTime ? R.string.within_2_hours : j > this.todayStartTime ? R.string.today : j > this.yesterdayStartTime ? R.string.yesterday : j > this.weekStartTime ? R.string.this_week : j > this.monthStartTime ? R.string.this_month : R.string.older;
    }

    public final long getMonthStartTime() {
        return this.monthStartTime;
    }

    public final long getHourAgoTime() {
        return this.hourAgoTime;
    }

    public final long getTodayStartTime() {
        return this.todayStartTime;
    }

    public final long getTwoHoursAgoTime() {
        return this.twoHoursAgoTime;
    }

    public final long getWeekStartTime() {
        return this.weekStartTime;
    }

    public final long getYesterdayStartTime() {
        return this.yesterdayStartTime;
    }
}
