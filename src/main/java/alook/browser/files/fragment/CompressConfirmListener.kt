/*
 * Confirm callback that sends an archive to the fragment. A zip file goes through the fragment's
 * password check first, and any other extension is extracted directly.
 */
package alook.browser.files.fragment

import android.content.DialogInterface

import java.io.File

internal class CompressConfirmListener(
    private val extension: String,
    private val fragment: FileListFragment2,
    private val file: File,
) : Function1<DialogInterface, Unit> {

    override fun invoke(dialog: DialogInterface) {
        // The match is exact and case-sensitive, so "ZIP" falls through to the else branch.
        if (extension == "zip") {
            fragment.checkZipPassword(file)
        } else {
            // This passes an empty destination path and asks for deletion without reveal, where
            // ExtractConfirmListener asks for reveal.
            fragment.extract(file, destPath = "", delete = true, reveal = false)
        }
    }
}
