/*
 * Resets the custom homepage logo and the pending span count, then rebuilds the homepage settings
 * rows and forces a refresh of the current activity.
 */
package alook.browser.settings

import alook.browser.AppGlobals
import alook.browser.homepage.HomeCellTypes
import alook.browser.setting.SettingsFragment

internal class ClearCacheAction(private val activity: BrowserSettingActivity, private val controller: SettingsFragment) : Function1<Int, Unit> {
    /**
     * The argument is ignored.
     */
    override fun invoke(p1: Int) {
        AppSettings.logoFile?.delete()
        AppSettings.setLogoFileName("")
        HomeCellTypes.setPendingSpanCount(0)
        activity.buildHomepageItems(controller, true)
        AppGlobals.currentActivity?.refreshAll(force = true)
    }
}
