/*
 * Saves the display mode at the chosen option's index and refreshes the current activity's
 * appearance, closing the settings activity only when the dark state read before and after that
 * refresh differs.
 */
package alook.browser.settings

import alook.browser.AppGlobals
import alook.browser.DarkModeManager

internal class ThemeSelectHandler(
    private val themeModes: List<ThemeMode>,
    private val options: List<String>,
    private val settingActivity: BrowserSettingActivity
) : (Any) -> Unit {
    override fun invoke(selectedValue: Any) {
        val index = options.indexOf(selectedValue)
        DisplayModePrefs.setDisplayMode(themeModes[index])
        val wasDark = DarkModeManager.isDarkActive()
        AppGlobals.currentActivity?.refreshAppearance(true)
        val isDarkNow = DarkModeManager.isDarkActive()
        if (wasDark != isDarkNow) {
            this.settingActivity.finish()
        }
    }
}
