/*
 * No-argument callback whose only effect is calling requestFloatingVideo on the held activity.
 */
package alook.browser

internal class ActivityRefreshOnDismissAction(private val activity: BrowserActivity) : () -> Unit {
    override fun invoke() = refreshActivity()

    private fun refreshActivity() {
        activity.requestFloatingVideo()
    }
}
