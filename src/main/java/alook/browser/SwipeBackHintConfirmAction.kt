/*
 * Confirm handler for the swipe-back hint. It sets the settings screen's swipe-back highlight
 * flag, opens browser settings, then marks showSwipeBackHint as shown.
 */
package alook.browser

import alook.browser.settings.BrowserSettingActivity
import android.content.DialogInterface

internal class SwipeBackHintConfirmAction(private val activity: BrowserActivity) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) = confirm(dialog)

    private fun confirm(dialog: DialogInterface) {
        BrowserSettingActivity.highlightSwipeBack = true
        activity.openBrowserSettings()
        AppGlobals.markHintShown("showSwipeBackHint")
    }
}
