/*
 * Turns the night white status bar on only when the second option is chosen. It then reapplies the
 * system bar style on the settings screen and on the current activity.
 */
package alook.browser.settings

import alook.browser.AppGlobals
import alook.browser.DarkModeManager

// 处理黑色模式状态栏选项
class SecondTabSelector(
    private val options: List<String>,
    private val settingActivity: BrowserSettingActivity
) : (Any) -> Unit {
    override fun invoke(newValue: Any) {
        DarkModeManager.setNightWhiteStatusBar(newValue == options[1])
        settingActivity.applySystemBarStyle()
        AppGlobals.currentActivity?.applySystemBarStyle()
    }
}
