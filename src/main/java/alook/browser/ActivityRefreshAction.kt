/*
 * No-argument callback that asks the given activity to request its floating video.
 */
package alook.browser

internal class ActivityRefreshAction(private val activity: BrowserActivity) : () -> Unit {
    override fun invoke() = refreshActivity()

    private fun refreshActivity() {
        activity.requestFloatingVideo()
    }
}
