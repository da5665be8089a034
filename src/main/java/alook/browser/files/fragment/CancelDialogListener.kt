/*
 * Dialog button callback whose invoke ignores the dialog and performs no action.
 */
package alook.browser.files.fragment

import android.content.DialogInterface

internal object CancelDialogListener : Function1<DialogInterface, Unit> {

    override fun invoke(dialog: DialogInterface) {
    }
}
