/*
 * Shows a rename text input prefilled with the file's name. A commit goes to RenameInputHandler
 * with the activity, file, extension, adapter and item.
 */
package alook.browser.files

import alook.browser.BaseActivity
import alook.browser.R
import alook.browser.model.DownloadModel
import alook.browser.widget.showTextInput
import java.io.File

internal class RenameFileAction(
    private val file: File,
    private val activity: BaseActivity,
    private val adapter: DownloadedFragment,
    private val item: DownloadModel
) : (Int) -> Unit {

    override fun invoke(p1: Int) {
        val fname = file.extension
        // The initial selection covers only the base name: for "report.pdf" it selects 0 to 6,
        // leaving ".pdf" unselected. With no extension, the whole name is selected.
        activity.showTextInput(
            file.name,
            R.string.rename,
            R.string.input_filename,
            commitCallback = RenameInputHandler(
                activity,
                file,
                fname,
                adapter,
                item
            )
        ).setSelection(
            0,
            if (file.extension.isEmpty()) file.name.length else file.name.length - file.extension.length - 1
        )
    }

}
