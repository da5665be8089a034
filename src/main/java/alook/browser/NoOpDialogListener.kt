package alook.browser

import android.content.DialogInterface

/**
 * Dialog button click listener.
 * Used for dialogs that require no action on click.
 */
internal object NoOpDialogListener : (DialogInterface) -> Unit {
    /**
     * Handles the dialog button click event.
     *
     * @param dialog The dialog interface.
     */
    override fun invoke(dialog: DialogInterface) {}
}
