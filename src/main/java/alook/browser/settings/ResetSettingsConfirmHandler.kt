/*
 * On confirm, deletes the wallpaper image and clears the wallpaper and app icon, restores corner
 * radius 3, white icon text and mask alpha 80, then rebuilds the homepage items and refreshes the
 * current activity.
 */
package alook.browser.settings

import alook.browser.AppGlobals
import alook.browser.setting.SettingsFragment
import android.content.DialogInterface

internal class ResetSettingsConfirmHandler(
    private val activity: BrowserSettingActivity,
    private val dialog: SettingsFragment
) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        AppSettings.wallpaperImageFile.delete()
        AppSettings.wallpaperFile = null
        AppGlobals.appIcon = null
        AppSettings.bookmarkCornerRadius = 3
        AppSettings.isWhiteIconTextForWallpaper = true
        AppSettings.wallpaperMaskAlpha = 80
        // this.dialog is the SettingsFragment field, not the DialogInterface parameter that
        // shadows its name.
        this.activity.buildHomepageItems(this.dialog, true)
        AppGlobals.currentActivity?.refreshAppearance(true)
    }
}
