/*
 * Saves whether the tab navigation bar shows, then has the current activity, if any, update its
 * tab bar.
 */
package alook.browser.settings

import alook.browser.AppGlobals

internal object TabNavigationBarSettingHandler : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        AppSettings.isShowTabNavigationBar = enabled
        AppGlobals.currentActivity?.updateTabBar()
    }
}
