package alook.browser

import alook.browser.settings.BrowserSettingActivity
import android.content.DialogInterface

/**
 * Dialog button click listener.
 * Handles the confirmation for the shrink hint dialog.
 */
internal class ShrinkHintDialogListener(
    private val activity: BrowserActivity
) : (DialogInterface) -> Unit {
    /**
     * Handles dialog button click event.
     *
     * @param dialog The dialog interface that was clicked.
     */
    override fun invoke(dialog: DialogInterface) {
        // Enable video overlay
        BrowserSettingActivity.highlightPullDownToShrink = true
        // Reload the activity
        activity.reloadActivity()
        // Mark the hint as shown
        AppGlobals.markHintShown("shrinkHint")
    }
}
