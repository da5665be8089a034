/*
 * Wraps a tab so its destroy runs later as a function.
 */
package alook.browser.tab

internal class TabDestroyAction(private val tab: TabController) : () -> Unit {
    override operator fun invoke() {
        tab.destroy()
    }
}
