package alook.browser

/**
 * Calls [BrowserActivity.requestFloatingVideo].
 */
internal class RestartBrowserAction(
    private val activity: BrowserActivity
) : () -> Unit {
    /**
     * Requests the floating video from the activity.
     */
    override fun invoke() {
        // Only requests the floating video; nothing here restarts the activity.
        activity.requestFloatingVideo()
    }
}
