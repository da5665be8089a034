/*
 * Dialog callback that flags dark mode for highlighting in browser settings, opens those settings,
 * and then marks the "DarkModeHint" hint as shown.
 */
package alook.browser

import alook.browser.settings.BrowserSettingActivity

import android.content.DialogInterface

internal class DarkModeHintDialogHandler(private val browserActivity: BrowserActivity) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        BrowserSettingActivity.highlightDarkMode = true
        browserActivity.openBrowserSettings()
        AppGlobals.markHintShown("DarkModeHint")
    }
}
