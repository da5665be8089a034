/*
 * Dialog callback that opens a rename input prefilled with item's name and a name hint. Committing
 * goes to RenameResultHandler for item and position, and nothing is shown when the fragment has no
 * activity.
 */
package alook.browser.files

import alook.browser.R
import alook.browser.widget.showTextInput
import android.content.DialogInterface

internal class ShowRenameDialogListener(
    private val fragment: FilesFragment,
    private val item: FileItem,
    private val position: Int
) : (DialogInterface) -> Unit {

    override fun invoke(p1: DialogInterface) {
        fragment.activity?.showTextInput(
            text = item.name,
            title = R.string.rename,
            hint = R.string.name,
            commitCallback = RenameResultHandler(
                fragment,
                item,
                position
            )
        )
    }

}
