/*
 * Dialog callback that deletes item through the fragment; the dialog it receives goes unused.
 */
package alook.browser.files

import android.content.DialogInterface

internal class ConfirmDeleteListener(private val fragment: FilesFragment, private val item: FileItem) : (DialogInterface) -> Unit {

    override fun invoke(p1: DialogInterface) {
        fragment.deleteFileItem(item)
    }

}
