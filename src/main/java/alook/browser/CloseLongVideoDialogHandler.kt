/*
 * Dialog callback that marks the "showLongCloseVideo" hint as shown and ignores the dialog.
 */
package alook.browser

import android.content.DialogInterface

internal object CloseLongVideoDialogHandler : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        AppGlobals.markHintShown("showLongCloseVideo")
    }
}
