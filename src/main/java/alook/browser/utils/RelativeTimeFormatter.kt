/*
 * Turns a timestamp into a relative phrase. It counts whole minutes elapsed, asks
 * TimePeriodResolver for a matching TimeAgoUnit and formats that unit's string resource. When no
 * unit matches, it returns the date as yyyy-MM-dd instead.
 */
package alook.browser.utils

import alook.browser.AppGlobals
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlin.math.roundToLong
import alook.browser.AppGlobals.appContext

object RelativeTimeFormatter {
    private fun formatPeriod(distanceOfMinutes: Long): String {
        val unit = TimePeriodResolver.findPeriod(distanceOfMinutes)
        // A null unit yields "", which getRelativeTime takes as the signal to fall back to
        // formatDate.
        return unit?.run {
            when (this) {
                TimeAgoUnit.X_MINUTES_PAST -> {
                    // Minutes are passed unconverted, and the else branch formats its resource
                    // with no argument.
                    appContext.getString(stringResId, distanceOfMinutes)
                }
                TimeAgoUnit.X_HOURS_PAST -> {
                    // Rounded, so 119 minutes gives 2; days use 1440 (24×60), months 43200 (30 days).
                    AppGlobals.appContext.getString(stringResId, (distanceOfMinutes / 60.0).roundToLong())
                }
                TimeAgoUnit.X_DAYS_PAST -> {
                    AppGlobals.appContext.getString(stringResId, (distanceOfMinutes / 1440.0).roundToLong())
                }
                TimeAgoUnit.X_MONTHS_PAST -> {
                    AppGlobals.appContext.getString(stringResId, (distanceOfMinutes / 43200.0).roundToLong())
                }
                else -> {
                    appContext.getString(stringResId)
                }
            }
        } ?: ""
    }

    private fun minutesSince(dateChange: Long): Long {
        // Integer division already truncates, so roundToLong changes nothing: 119.9 minutes of
        // milliseconds gives 119. A future timestamp gives a negative count.
        return ((System.currentTimeMillis() - dateChange) / 1000 / 60).toDouble().roundToLong()
    }

    private fun formatDate(time: Long): String {
        // Uses the default locale and time zone.
        val format = SimpleDateFormat("yyyy-MM-dd")
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = time
        return format.format(calendar.time)
    }

    fun getRelativeTime(time: Long): String {
        val min = minutesSince(time)
        val result = formatPeriod(min)
        return result.ifEmpty { formatDate(time) }
    }
}
