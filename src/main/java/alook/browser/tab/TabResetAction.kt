/*
 * Reapplies the tab's per-page settings and syncs the activity's floating video scroll. It then
 * injects debugging consoles when the matching SiteFilter flags are set, and finally injects the
 * JS extensions with argument 1, in the order shown.
 */
package alook.browser.tab

import alook.browser.AppGlobals
import alook.browser.SiteFilter
import android.content.Context

internal class TabResetAction(val tab: TabController) : (Context) -> Unit {
    fun resetTab(context: Context) {
        tab.applyDesktopPageSettings()
        tab.applyPlayRate(false)
        tab.applyTouchToScroll()
        tab.applyReaderModeSetting()
        tab.applyClipboard(false)
        tab.applyDesktopViewport()
        tab.applyPageZoom(false)
        AppGlobals.currentActivity?.syncFloatingVideoScroll()
        if (SiteFilter.loading) {
            tab.injectEruda(false)
        }
        if (SiteFilter.blocked) {
            tab.injectVConsole(false)
        }
        tab.injectJsExtensions(1)
    }

    override fun invoke(context: Context) {
        resetTab(context)
    }
}
