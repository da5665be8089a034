/*
 * Fills in a cancelable alert for one file item. OK does nothing, the delete button deletes the
 * item, and the rename button opens a rename input. Position is passed along so the edited row can
 * later be redrawn.
 */
package alook.browser.files

import alook.browser.R
import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.okButton

internal class FileActionDialogBuilder(
    private val fragment: FilesFragment,
    private val item: FileItem,
    private val position: Int
) : (AlertBuilder<DialogInterface>) -> Unit {

    override fun invoke(p1: AlertBuilder<DialogInterface>) {
        p1.apply {
            isCancelable = true
            okButton(NoOpDialogListener)
            negativeButton(R.string.delete, ConfirmDeleteListener(fragment, item))
            neutralPressed(R.string.rename, ShowRenameDialogListener(fragment, item, position))
        }
    }

}
