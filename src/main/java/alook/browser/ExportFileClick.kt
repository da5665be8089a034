/*
 * Dialog click handler that passes the exported file to the activity's shareFile.
 */
package alook.browser

import android.content.DialogInterface

import java.io.File

internal class ExportFileClick(private val activity: ExportBookmarkBaseActivity, val file: File) : (DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) {
        activity.shareFile(file)
    }
}
