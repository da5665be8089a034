/*
 * Saves whether dark mode applies to web pages, calls pauseAll on the tab manager, then updates
 * the current activity's WebView bottom cover when one exists.
 */
package alook.browser.settings

import alook.browser.AppGlobals
import alook.browser.DarkModeManager
import alook.browser.tab.TabManager

/**
 * 网页暗黑模式开关切换后，更新标签页和当前浏览器界面。
 */
object ReloadOnToggle : (Any) -> Unit {
    override fun invoke(newValue: Any) {
        DarkModeManager.setApplyDarkToWebPage(newValue as Boolean)
        TabManager.pauseAll()
        AppGlobals.currentActivity?.updateWebViewBottomCover()
    }
}
