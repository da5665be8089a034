/*
 * Adds two buttons to any alert builder it is applied to: OK runs NoOpHandler, and the
 * don't-remind button runs FullScreenRotationHintListener.
 */
package alook.browser

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

object AlertDialogAction : (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(showAlert: AlertBuilder<out DialogInterface>) {
        showAlert.positiveButton(android.R.string.ok, NoOpHandler)
        showAlert.negativeButton(R.string.don_t_remind, FullScreenRotationHintListener)
    }
}
