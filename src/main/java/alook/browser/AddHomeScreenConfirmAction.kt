/*
 * Dialog callback that saves the shortcut through the AddToHomeScreenActivity it holds; the dialog
 * passed in is not used.
 */
package alook.browser

import android.content.DialogInterface

class AddHomeScreenConfirmAction(private val activity: AddToHomeScreenActivity) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        onConfirm(dialog)
    }

    private fun onConfirm(dialog: DialogInterface) {
        activity.saveShortcut()
    }
}
