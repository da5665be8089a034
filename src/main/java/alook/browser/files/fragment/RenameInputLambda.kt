/*
 * Handles the text entered in a rename prompt. The input is sanitized and turned into a target
 * file in the fragment's current folder. A directory is renamed at once. A file is renamed at once
 * only when its extension stays the same; otherwise an alert built by RenameConfirmDialogLambda
 * asks before renaming.
 */
package alook.browser.files.fragment

import alook.browser.R
import alook.browser.files.activity.FileActivity
import alook.browser.getUrlFileExtension
import alook.browser.sanitizeFileName
import alook.browser.showFailHudRes
import alook.browser.uniqueFile
import alook.browser.widget.alertWithTitle

import java.io.File

internal class RenameInputLambda(
    private val activity: FileActivity,
    private val fragment: FileListFragment2,
    private val file: File,
    private val extension: String,
) : Function1<String, Unit> {

    override fun invoke(input: String) {
        val newName = input.sanitizeFileName()
        // Input that sanitizes to an empty name is rejected with a failure hud, and nothing is
        // renamed.
        if (newName.isEmpty()) {
            activity.showFailHudRes(R.string.invalid_input)
            return
        }
        // The target is resolved in fragment.folder, not the file's own parent.
        val newFile = fragment.folder.uniqueFile(newName)
        // Directories skip the extension comparison entirely.
        if (file.isDirectory) {
            file.renameTo(newFile)
            fragment.refreshFiles()
            return
        }
        val newFileExtension = newName.getUrlFileExtension()
        // For example, a file with extension "txt" renamed to "notes.md" is asked about first,
        // while "notes.txt" is renamed directly.
        if (newFileExtension != extension) {
            fragment.requireActivity().alertWithTitle(
                fragment.getString(
                    R.string.are_you_sure_to_change_extension_from_to_,
                    extension,
                    newName.getUrlFileExtension(),
                ),
                null,
                RenameConfirmDialogLambda(
                    fragment = fragment,
                    newName = newName,
                    fileExtension = extension,
                    oldFile = file,
                    newFile = newFile,
                )
            )
        } else {
            // Same extension, so rename and refresh without asking; the result of renameTo is
            // ignored here too.
            file.renameTo(newFile)
            fragment.refreshFiles()
        }
    }
}
