/*
 * Dialog button callback that sets the settings screen's swipe-up toolbar highlight flag before
 * opening browser settings, so the flag is already in place when that screen opens, then records
 * the hint as shown.
 */
package alook.browser

import alook.browser.settings.BrowserSettingActivity

import android.content.DialogInterface

private class SwipeUpHintDialogClick(private val activity: BrowserActivity) : ((DialogInterface) -> Unit) {
    override fun invoke(it: DialogInterface) {
        BrowserSettingActivity.highlightSwipeUpToolbar = true
        activity.openBrowserSettings()
        AppGlobals.markHintShown("SwipeUpHomeHint")
    }
}
