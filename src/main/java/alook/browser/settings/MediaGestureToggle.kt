/*
 * Saves the autoplay switch, then updates each tab's WebView so playback needs a user gesture only
 * when autoplay is off.
 */
package alook.browser.settings

import alook.browser.tab.TabManager

// 媒体自动播放开关，同步到所有标签页的 WebView 设置
object MediaGestureToggle : (Any) -> Unit {
    override fun invoke(newValue: Any) {
        AppSettings.isAutoPlayInWebpage = newValue as Boolean
        for (tab in TabManager.tabs) {
            tab.webView?.settings?.setMediaPlaybackRequiresUserGesture(!AppSettings.isAutoPlayInWebpage)
        }
    }
}
