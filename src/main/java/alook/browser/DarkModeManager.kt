/*
 * Keeps the app's dark, night, green and pure-black display flags in memory and answers theme
 * questions from them. The night, green, web-page-dark and pure-black flags are read from default
 * preferences once, when the object first loads. Each setter updates its field and writes the same
 * key back. The night white status bar flag is the exception: it is read and written straight
 * through preferences. The dark flag is never stored. It stays false until updateDarkActive
 * recomputes it from the theme setting and an activity's configuration.
 */
package alook.browser

import alook.browser.settings.DisplayModePrefs
import alook.browser.settings.ThemeMode
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.PopupMenu
import androidx.appcompat.app.AlertDialog

object DarkModeManager {

    private var isDarkActive = false
    private var isNightMode = AppGlobals.defaultPrefs.getBoolean("isNightMode", false)
    private var isGreenMode = AppGlobals.defaultPrefs.getBoolean("isGreenMode", false)
    private var applyDarkToWebPage = AppGlobals.defaultPrefs.getBoolean("applyDarkToWebPage", false)
    private var darkPureBlack = AppGlobals.defaultPrefs.getBoolean("darkPureBlack", false)

    fun isDarkActive() = isDarkActive

    val isApplyDarkToWebPage: Boolean
        get() = applyDarkToWebPage

    @JvmStatic
    val isDarkWithoutNight: Boolean
        get() = isDarkActive && !isNightMode

    fun isDarkOrNightMode() = isDarkActive || isNightMode

    fun isGreenMode() = isGreenMode

    @JvmStatic
    fun isNightMode() = isNightMode

    fun isNightWhiteStatusBar() = AppGlobals.getBooleanPrefOr("NightWhiteStatusBar")

    fun isDarkPureBlack() = darkPureBlack

    fun isNightModeOrPureBlack() = isNightMode || isDarkPureBlackActive()

    /**
     * True only when dark is active, night mode is off and dark web pages are enabled.
     */
    fun isDarkPureBlackActive() = !isNightMode && isDarkActive && applyDarkToWebPage

    @JvmOverloads
    fun createAlertDialog(context: Context, cancelable: Boolean = true): AlertDialog.Builder {
        val theme = if (isDarkOrNightMode()) R.style.DarkAlert else R.style.LightAlert
        return AlertDialog.Builder(context, theme).apply {
            setCancelable(cancelable)
        }
    }

    fun createPopupMenu(context: Context, anchor: View): PopupMenu {
        // Only the light case wraps the context in LightTheme. In dark or night mode the caller's
        // context is used as given, so its own theme styles the menu.
        val styledContext = if (!isDarkOrNightMode()) {
            ContextThemeWrapper(context, R.style.LightTheme)
        } else context

        return PopupMenu(styledContext, anchor)
    }

    fun setApplyDarkToWebPage(value: Boolean) {
        applyDarkToWebPage = value
        AppGlobals.putBooleanPref("applyDarkToWebPage", applyDarkToWebPage)
    }

    fun setGreenMode(value: Boolean) {
        isGreenMode = value
        AppGlobals.putBooleanPref("isGreenMode", isGreenMode)
    }

    fun setNightMode(value: Boolean) {
        isNightMode = value
        AppGlobals.putBooleanPref("isNightMode", isNightMode)
    }

    fun setNightWhiteStatusBar(value: Boolean) =
        AppGlobals.putBooleanPref("NightWhiteStatusBar", value)

    fun setDarkPureBlack(value: Boolean) {
        darkPureBlack = value
        AppGlobals.putBooleanPref("darkPureBlack", darkPureBlack)
    }

    fun updateDarkActive(activity: Activity) {
        val resources = activity.resources
        val config = resources.configuration
        // Masking keeps just the night bits of uiMode and drops the other mode bits.
        val currentNightMode = config.uiMode and Configuration.UI_MODE_NIGHT_MASK
        // Because && binds tighter than ||, dark is active when the setting is Dark, or when it is
        // FollowSystem and the night bits equal UI_MODE_NIGHT_YES. For example, FollowSystem with
        // the system in light mode gives false.
        isDarkActive = (DisplayModePrefs.getDisplayMode() == ThemeMode.Dark || currentNightMode == Configuration.UI_MODE_NIGHT_YES
                && DisplayModePrefs.getDisplayMode() == ThemeMode.FollowSystem)
    }
}
