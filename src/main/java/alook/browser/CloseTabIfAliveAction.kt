/*
 * Selects the given tab unless its web view is destroyed; a tab whose web view is null still gets
 * selected.
 */
package alook.browser

import alook.browser.tab.TabController
import alook.browser.tab.TabManager

internal class CloseTabIfAliveAction(private val tab: TabController) : Function0<Unit> {
    override fun invoke() = closeTabIfAlive()

    private fun closeTabIfAlive() {
        if (tab.webView?.isDestroyed != true) {
            TabManager.selectTab(tab)
        }
    }
}
