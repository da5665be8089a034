/*
 * Dialog callback whose invoke ignores the dialog and does nothing at all.
 */
package alook.browser.files.fragment

import android.content.DialogInterface

internal object NoOpDialogListener : Function1<DialogInterface, Unit> {

    override fun invoke(dialog: DialogInterface) {
    }
}
