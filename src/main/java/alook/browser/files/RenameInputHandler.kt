/*
 * Handles text typed into a downloaded file's rename prompt. It sanitizes the name, picks a target
 * in the same folder with uniqueFile, and wraps the rename in a RenameFileTask. The task runs at
 * once if the extension is unchanged. Otherwise a confirmation alert built by RenameDialogBuilder,
 * holding the task, comes first.
 */
package alook.browser.files

import alook.browser.BaseActivity
import alook.browser.R
import alook.browser.model.DownloadModel
import alook.browser.showFailHudRes
import alook.browser.sanitizeFileName
import alook.browser.uniqueFile
import alook.browser.getUrlFileExtension
import alook.browser.widget.alertWithTitle

import java.io.File

/** 处理重命名输入，扩展名改变时先请求确认 */
internal class RenameInputHandler(
    private val activity: BaseActivity,
    private val file: File,
    private val oldExtension: String,
    private val host: DownloadedFragment,
    private val model: DownloadModel
) : (String) -> Unit {

    override fun invoke(input: String) {
        val sanitizedInput = input.sanitizeFileName()
        // Input that becomes empty after sanitizing shows an error and renames nothing.
        if (sanitizedInput.isEmpty()) {
            activity.showFailHudRes(alook.browser.R.string.invalid_input)
            return
        }
        val parentFile = file.parentFile
        // The target file comes from uniqueFile, while newName keeps the sanitized input as typed.
        val newFile = parentFile.uniqueFile(sanitizedInput)
        val renameFile = RenameFileTask(
            oldFile = file,
            newFile = newFile,
            host = host,
            model = model,
            newName = sanitizedInput
        )
        // The comparison uses the sanitized name, not the final target file.
        if (sanitizedInput.getUrlFileExtension() == oldExtension) {
            renameFile()
        } else {
            val message = host.getString(
                R.string.are_you_sure_to_change_extension_from_to_,
                oldExtension,
                sanitizedInput.getUrlFileExtension()
            )
            host.requireActivity().alertWithTitle(message, null, RenameDialogBuilder(host, sanitizedInput, oldExtension, renameFile))
        }
    }
}
