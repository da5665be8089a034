package alook.browser

import android.content.DialogInterface

/**
 * Dialog button click listener.
 * Empty implementation for confirmation buttons.
 */
internal object NoOpConfirmListener : (DialogInterface) -> Unit {
    /**
     * Handles the confirmation button click.
     *
     * @param dialog The dialog interface that was clicked.
     */
    override fun invoke(dialog: DialogInterface) {}
}
