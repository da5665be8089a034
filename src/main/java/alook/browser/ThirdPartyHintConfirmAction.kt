/*
 * Confirm handler for the third-party hint. It sets the settings screen's downloader highlight
 * flag, opens browser settings, then marks defaultThirdPartyHint as shown.
 */
package alook.browser

import alook.browser.settings.BrowserSettingActivity
import android.content.DialogInterface

internal class ThirdPartyHintConfirmAction(private val activity: BrowserActivity) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) = confirm(dialog)

    private fun confirm(dialog: DialogInterface) {
        BrowserSettingActivity.highlightDownloader = true
        activity.openBrowserSettings()
        AppGlobals.markHintShown("defaultThirdPartyHint")
    }
}
