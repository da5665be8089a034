/*
 * No-argument callback that resets the tabs of the activity it holds.
 */
package alook.browser

class ReloadBrowserAction(private val activity: BrowserActivity) : () -> Unit {
    override fun invoke() {
        onReload()
    }

    private fun onReload() {
        activity.resetTabs()
    }
}
