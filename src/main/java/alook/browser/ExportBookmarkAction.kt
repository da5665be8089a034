/*
 * Dialog callback that opens its captured file through the export activity it was built with. The
 * dialog argument is ignored.
 */
package alook.browser

import android.content.DialogInterface
import java.io.File

class ExportBookmarkAction(
    private val activity: ExportBookmarkBaseActivity,
    private val file: File
) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        onExportConfirm(dialog)
    }

    private fun onExportConfirm(dialog: DialogInterface) {
        activity.openFile(file)
    }
}
