/*
 * Dialog callback that does nothing, used for the display-mode reset Cancel button.
 */
package alook.browser.settings

import android.content.DialogInterface

object CancelDialogListener : Function1<DialogInterface, Unit> {
    override fun invoke(it: DialogInterface) {
        // ignore
    }
}
