/*
 * Base activity that colors the status and navigation bars and chooses light or dark bar icons
 * from the dark mode state and the wallpaper settings. applySystemBarStyle sets the status bar
 * first and then calls applyNavigationBarStyle. addsWallpaper is true only for BrowserActivity,
 * which gets transparent bars (color 0) and wallpaper-based icon colors. pendingRun starts true
 * and is set to false by a task posted to the main thread on the first resume, so code that runs
 * during that resume still sees true.
 */
package alook.browser

import alook.browser.settings.AppSettings
import alook.browser.utils.ThemeColors

import android.graphics.Color

import androidx.appcompat.app.AppCompatActivity
import alook.browser.UiUtils.isAndroidMOrLater
import alook.browser.UiUtils.isAndroidOOrLater
import alook.browser.UiUtils.postToMainThread
import alook.browser.UiUtils.setNavigationBarDark
import alook.browser.UiUtils.setStatusBarDark

abstract class SimpleBaseActivity : AppCompatActivity() {
    var pendingRun: Boolean = true

    fun applyNavigationBarStyle(addsWallpaper: Boolean) {
        // Before Android O, light navigation bar icons cannot be requested, so outside dark or
        // night mode the bar stays black. The icon choice below applies only on O or later.
        window.navigationBarColor = if (isAndroidOOrLater() || DarkModeManager.isDarkOrNightMode()) {
            if (addsWallpaper) 0 else ThemeColors.backgroundPrimary
        } else Color.BLACK
        if (isAndroidOOrLater()) {
            val useWhiteIcons = if (addsWallpaper && AppSettings.isWallpaperActive) {
                AppSettings.isWhiteIconTextForWallpaper
            } else DarkModeManager.isDarkWithoutNight
            setNavigationBarDark(window, useWhiteIcons)
        }
    }

    open fun applySystemBarStyle() {
        val addsWallpaper = this is BrowserActivity
        // The same rule is used for the status bar, with Android M as the cutoff, since M is the
        // version that added light status bar icons.
        window.statusBarColor = if (isAndroidMOrLater() || DarkModeManager.isDarkOrNightMode()) {
            if (addsWallpaper) 0 else ThemeColors.backgroundPrimary
        } else Color.BLACK
        if (isAndroidMOrLater()) {
            val useWhiteIcons = if (addsWallpaper && AppSettings.isWallpaperActive) {
                // Night mode alone gives white icons only when the night white status bar option
                // is on. The navigation bar ignores that option.
                AppSettings.isWhiteIconTextForWallpaper
            } else DarkModeManager.isDarkWithoutNight || (DarkModeManager.isNightMode() && DarkModeManager.isNightWhiteStatusBar())
            setStatusBarDark(window, useWhiteIcons)
        }
        applyNavigationBarStyle(addsWallpaper)
    }

    override fun onResume() {
        super.onResume()
        if (pendingRun) {
            postToMainThread { pendingRun = false }
        }
    }
}
