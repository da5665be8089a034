/*
 * Size-change callback that ignores the size and calls the activity's updatePositionOf.
 */
package alook.browser.ebook

internal class SizeChangeListener(private val activity: TxtEpubReaderActivity):(Int) -> Unit {
    override fun invoke(size: Int) {
        onSizeChanged(size)
    }

    private fun onSizeChanged(size: Int) {
        activity.updatePositionOf()
    }
}
