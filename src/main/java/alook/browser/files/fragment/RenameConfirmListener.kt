/*
 * Performs a confirmed rename and then refreshes the fragment's list.
 */
package alook.browser.files.fragment

import android.content.DialogInterface

import java.io.File

internal class RenameConfirmListener(
    private val file: File,
    private val newFile: File,
    private val fragment: FileListFragment2,
) : Function1<DialogInterface, Unit> {

    override fun invoke(dialog: DialogInterface) {
        // The Boolean result of renameTo is ignored, so a failed rename only shows up as an
        // unchanged list.
        file.renameTo(newFile)
        fragment.refreshFiles()
    }
}
