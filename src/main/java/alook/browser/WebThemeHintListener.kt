package alook.browser

import alook.browser.settings.BrowserSettingActivity
import android.content.DialogInterface

/**
 * Dialog button click listener.
 * Handles the confirmation for the web theme hint dialog.
 */
internal class WebThemeHintListener(
    private val activity: BrowserActivity
) : (DialogInterface) -> Unit {
    /**
     * Handles the dialog confirm button click.
     *
     * @param dialog The dialog interface.
     */
    override fun invoke(dialog: DialogInterface) {
        // Enable the setting
        BrowserSettingActivity.highlightWebThemeColor = true
        // Reload the activity
        activity.reloadActivity()
        // Mark the hint as shown
        AppGlobals.markHintShown("webThemeColorHint")
    }
}
