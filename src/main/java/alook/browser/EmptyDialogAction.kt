/*
 * Singleton dialog callback that ignores the dialog and does nothing when it is invoked.
 */
package alook.browser

import android.content.DialogInterface

object EmptyDialogAction : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        onDismissNoOp(dialog)
    }

    private fun onDismissNoOp(dialog: DialogInterface) {
        // No-op
    }
}
