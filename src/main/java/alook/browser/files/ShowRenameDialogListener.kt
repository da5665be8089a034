package alook.browser.files

import alook.browser.R
import alook.browser.widget.showTextInput
import android.content.DialogInterface

/**
 * Shows a rename prompt prefilled with the item's name; the result goes to RenameResultHandler.
 * Does nothing without an activity.
 */
internal class ShowRenameDialogListener(
    private val fragment: FilesFragment,
    private val item: FileItem,
    private val position: Int
) : (DialogInterface) -> Unit {

    override fun invoke(p1: DialogInterface) {
        fragment.activity?.showTextInput(
            currentTitle = item.name,
            dialogTitle = R.string.rename,
            hintText = R.string.name,
            inputHandler = RenameResultHandler(
                fragment,
                item,
                position
            )
        )
    }

}
