/*
 * Does nothing with the dialog it receives; it is passed as a no-op button click handler.
 */
package alook.browser.sync

import android.content.DialogInterface

object NoOpDialogClick: (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
    }
}
