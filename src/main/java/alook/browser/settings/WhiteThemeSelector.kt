/*
 * Uses white icons and text over the wallpaper only when the chosen label equals the white string.
 * It then refreshes the current activity's theme.
 */
package alook.browser.settings

import alook.browser.UiUtils.getAppString
import alook.browser.AppGlobals
import alook.browser.R
import alook.browser.UiUtils

// 处理壁纸上图标和文字是否使用白色
object WhiteThemeSelector : (Any) -> Unit {
    override fun invoke(newValue: Any) {
        AppSettings.isWhiteIconTextForWallpaper = newValue == getAppString(R.string.white)
        AppGlobals.currentActivity?.refreshTheme(true)
    }
}
