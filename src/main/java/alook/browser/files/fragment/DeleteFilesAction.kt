/*
 * Confirm handler for a delete dialog: it deletes each listed file or folder recursively, then
 * passes the last error message to the owner and refreshes its listing.
 */
package alook.browser.files.fragment

import alook.browser.md52
import alook.browser.uniqueFile

import android.content.DialogInterface

import java.io.File

internal class DeleteFilesAction(private val files: List<File>, private val owner: FileListFragment2) : Function1<DialogInterface, Unit> {
    override fun invoke(it: DialogInterface) {
        var error: String? = null
        for (file in files) {
            try {
                var target = file
                // A hidden entry is first renamed to a unique name in the same folder, derived
                // from md52 of its path, and the renamed file is the one deleted.
                if (target.isHidden) {
                    target = target.parentFile.uniqueFile(target.path.md52).also { target.renameTo(it) }
                }
                target.deleteRecursively()
            } catch (e: Exception) {
                // Errors do not stop the loop; only the last message is kept.
                error = e.localizedMessage
            }
        }
        owner.showErrorFromCallback(error)
        owner.refreshFiles()
    }
}
