/*
 * Does nothing when called; UpdateAlertBuilder uses it as its Cancel button handler.
 */
package alook.browser.misc

import android.content.DialogInterface

object CancelDialogListener : (DialogInterface) -> Unit {
    @Suppress("UNUSED_PARAMETER")
    override fun invoke(it: DialogInterface) {
        /* no-op */
    }
}
