/*
 * Saves the web-theme switch, then has the current activity, if one exists, refresh its theme.
 */
package alook.browser.settings

import alook.browser.AppGlobals

object DisableWebThemeToggle : (Any) -> Unit {
    override fun invoke(newValue: Any) {
        AppSettings.isDisableWebTheme = newValue as Boolean
        AppGlobals.currentActivity?.refreshTheme(true)
    }
}
