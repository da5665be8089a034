/*
 * Checks the wording TimeAgo.formatter gives for times in the past: exact minutes, an hour,
 * rounded hours and days, months, and a plain date beyond a year or in the future.
 */
package alook.browser

import alook.browser.utils.TimeAgo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class RelativeTimeTest {
    /**
     * The extra second puts each time just past the whole minute, so ago(1) is 61 seconds old.
     */
    private fun ago(minutes: Long) = TimeAgo.formatter.getRelativeTime(System.currentTimeMillis() - minutes * 60_000 - 1_000)

    @Test
    fun timeIsShownRelativeToNow() {
        // Set before the formatter is first used.
        AppGlobals.appContext = RuntimeEnvironment.getApplication()
        assertEquals("just now", ago(0))
        assertEquals("1 minute ago", ago(1))
        assertEquals("30 minutes ago", ago(30))
        assertEquals("about an hour ago", ago(50))
        // Whole hours and days are rounded, not cut: 110 minutes is 2 hours, 2600 minutes 2 days.
        assertEquals("2 hours ago", ago(110))
        assertEquals("1 day ago", ago(1500))
        assertEquals("2 days ago", ago(2600))
        assertEquals("about a month ago", ago(50_000))
        assertEquals("3 months ago", ago(130_000))
        // Beyond a year, and in the future, the date is shown.
        val old = System.currentTimeMillis() - 600_000L * 60_000
        assertEquals(SimpleDateFormat("yyyy-MM-dd").format(Date(old)), TimeAgo.formatter.getRelativeTime(old))
        val future = System.currentTimeMillis() + 10L * 60_000
        // A time ten minutes ahead also gets the date form.
        assertEquals(SimpleDateFormat("yyyy-MM-dd").format(Date(future)), TimeAgo.formatter.getRelativeTime(future))
    }
}
