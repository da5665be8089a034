/*
 * Confirmation alert that, on OK, resets the display settings: it removes the stored display mode
 * and night status bar flags, turns off dark web page, pure black and green modes, and disables
 * the web theme.
 */
package alook.browser.settings

import alook.browser.AppGlobals
import alook.browser.DarkModeManager
import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

class ResetDisplayModeDialog(private val activity: BrowserSettingActivity) : Function1<AlertBuilder<out DialogInterface>, Unit> {
    override fun invoke(it: AlertBuilder<out DialogInterface>) {
        with(it) {
            positiveButton(android.R.string.ok) {
                AppGlobals.removePref("displayMode")
                DarkModeManager.setApplyDarkToWebPage(false)
                DarkModeManager.setDarkPureBlack(false)
                DarkModeManager.setGreenMode(false)
                AppSettings.isDisableWebTheme = true
                AppGlobals.removePref("NightWhiteStatusBar")
                // Closes the settings screen, then reloads the tabs of whichever activity
                // AppGlobals tracks as current, if any, so pages render with the reset mode.
                activity.finish()
                AppGlobals.currentActivity?.let { activity ->
                    activity.refreshTabs(reloadPages = true)
                }
            }
            negativeButton(android.R.string.cancel, CancelDialogListener)
        }
    }
}
