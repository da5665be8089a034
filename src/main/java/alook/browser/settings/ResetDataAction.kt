/*
 * Removes the custom wallpaper and app icon, then rebuilds the homepage settings rows and forces
 * the current activity to refresh.
 */
package alook.browser.settings

import alook.browser.AppGlobals
import alook.browser.setting.SettingsFragment

internal class ResetDataAction(private val activity: BrowserSettingActivity, private val controller: SettingsFragment) : Function1<Int, Unit> {
    /**
     * The argument is ignored, and the clearing is done before the rebuild and refresh calls.
     */
    override fun invoke(p1: Int) {
        AppSettings.wallpaperImageFile.delete()
        AppSettings.wallpaperFile = null
        AppGlobals.appIcon = null
        activity.buildHomepageItems(controller, true)
        AppGlobals.currentActivity?.refreshAll(force = true)
    }
}
