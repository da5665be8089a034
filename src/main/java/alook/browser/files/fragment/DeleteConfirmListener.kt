/*
 * Dialog callback that, when invoked, asks the fragment to scroll to its pending file and ignores
 * the dialog.
 */
package alook.browser.files.fragment

import android.content.DialogInterface

internal class DeleteConfirmListener(
    private val fragment: FileListFragment2,
) : Function1<DialogInterface, Unit> {

    override fun invoke(dialog: DialogInterface) {
        fragment.scrollToPendingFile()
    }
}
