package alook.browser

import android.content.DialogInterface

/**
 * Dialog button click listener.
 * Handles the confirmation action.
 */
internal class ConfirmActionListener(
    private val activity: BrowserActivity
) : (DialogInterface) -> Unit {
    /**
     * Handles the dialog confirm button click.
     *
     * @param dialog The dialog interface.
     */
    override fun invoke(dialog: DialogInterface) {
        // The dialog argument is unused; selection goes through the activity's menuButton with
        // true.
        activity.selectMenuItem(activity.menuButton, true)
    }
}
