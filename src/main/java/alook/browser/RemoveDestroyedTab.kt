/*
 * Calls onTabFocused for the tab only when its webView exists and reports isDestroyed; otherwise
 * it does nothing.
 */
package alook.browser

import alook.browser.tab.TabController

internal class RemoveDestroyedTab(
    private val tab: TabController,
    private val activity: BrowserActivity
): () -> Unit {

    override fun invoke() {
        val tab = this.tab.webView
        if (tab != null) {
            tab.isDestroyed.takeIf { it }?.let { activity.onTabFocused(this.tab) }
        }
    }

}
