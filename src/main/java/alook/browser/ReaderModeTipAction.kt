/*
 * Item callback that ignores its argument and shows the reader mode hint alert, built by
 * ReaderModeAlertBuilder, on the activity.
 */
package alook.browser

import alook.browser.widget.alert

internal class ReaderModeTipAction(private val activity: BrowserActivity) : (Int) -> Unit {
    override fun invoke(v: Int) = showReaderModeTip(v)

    private fun showReaderModeTip(v: Int) {
        activity.alert(R.string.tour_reader_mode_hint, R.string.reader_mode, ReaderModeAlertBuilder)
    }
}
