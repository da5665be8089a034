/*
 * Makes dark mode pure black only when the first option is chosen. If dark mode is then active
 * without night mode, it closes settings and refreshes the current activity's theme.
 */
package alook.browser.settings

import alook.browser.AppGlobals
import alook.browser.DarkModeManager

// 处理黑色模式类型切换
class TabSelectListener(
    private val options: List<String>,
    private val settingActivity: BrowserSettingActivity
) : (Any) -> Unit {
    override fun invoke(newValue: Any) {
        DarkModeManager.setDarkPureBlack(newValue == options[0])
        if (DarkModeManager.isDarkWithoutNight) {
            settingActivity.finish()
            AppGlobals.currentActivity?.refreshTheme(true)
        }
    }
}
