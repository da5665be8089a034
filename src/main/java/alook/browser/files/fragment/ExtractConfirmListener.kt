/*
 * Confirm callback that extracts the captured archive with an empty destination path, deletion
 * requested and reveal enabled.
 */
package alook.browser.files.fragment

import android.content.DialogInterface

import java.io.File

internal class ExtractConfirmListener(
    private val fragment: FileListFragment2,
    private val file: File,
) : Function1<DialogInterface, Unit> {

    override fun invoke(dialog: DialogInterface) {
        fragment.extract(file, destPath = "", delete = true, reveal = true)
    }
}
