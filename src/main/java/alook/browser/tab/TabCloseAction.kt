/*
 * Fades out the activity's web view cover, but only when this tab is TabManager's current tab,
 * compared by identity.
 */
package alook.browser.tab

import alook.browser.AppGlobals

internal class TabCloseAction(val tab: TabController) : () -> Unit {
    fun closeBrowserIfCurrent() {
        val currentTab = TabManager.currentTab
        if (tab === currentTab) {
            AppGlobals.currentActivity?.fadeOutWebViewCover()
        }
    }

    override fun invoke() {
        closeBrowserIfCurrent()
    }
}
