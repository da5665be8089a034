/*
 * No-argument callback that calls resetTabs on the held activity.
 */
package alook.browser

internal class ReloadTabAction(private val activity: BrowserActivity) : () -> Unit {
    override fun invoke() = reloadTab()

    private fun reloadTab() {
        activity.resetTabs()
    }
}
