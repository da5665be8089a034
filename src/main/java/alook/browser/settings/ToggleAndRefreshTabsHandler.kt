/*
 * Saves the reader-mode touch-scroll switch, then has every open tab reapply touch-to-scroll.
 */
package alook.browser.settings

import alook.browser.tab.TabManager

internal object ToggleAndRefreshTabsHandler : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        AppSettings.isEnableReaderModeTouchScroll = enabled
        TabManager.tabs.forEach { tab ->
            tab.applyTouchToScroll()
        }
    }
}
