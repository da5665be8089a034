/*
 * Singleton dialog callback whose invoke ignores the dialog and does nothing.
 */
package alook.browser

import android.content.DialogInterface

object NoOpDialogAction : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        onNoOp(dialog)
    }

    private fun onNoOp(dialog: DialogInterface) {
        // No-op
    }
}
