package alook.browser.tab

import alook.browser.AppGlobals
import alook.browser.SiteFilter
import android.content.Context

private class TabResetAction(val tab: TabController) : (Context) -> Unit {
    fun resetTab(context: Context) {
        // Reapplies the page settings. Each debug console is injected only when its SiteFilter
        // flag is set.
        tab.applyPageSettings()
        tab.applyPlayRate(false)
        tab.applyTouchToScroll()
        tab.applyReaderModeSetting()
        tab.applyClipboard(false)
        tab.applyDesktopViewport()
        tab.applyPageZoom(false)
        AppGlobals.currentActivity?.syncFloatingVideoScroll()
        if (SiteFilter.isLoading) {
            tab.injectEruda(false)
        }
        if (SiteFilter.isBlocked) {
            tab.injectVConsole(false)
        }
        // User scripts get argument 1 here, while setup uses 0.
        tab.injectUserScripts(1)
    }

    override fun invoke(context: Context) {
        resetTab(context)
    }
}
