/*
 * Dialog button callback for a downloaded item: a web URL goes back to the activity to open by
 * name, while a local path is shared as a file.
 */
package alook.browser

import android.content.DialogInterface

import java.io.File

internal class OpenDownloadedFileClick(private val path: String, private val activity: BrowserActivity, private val name: String) : ((DialogInterface) -> Unit) {
    override fun invoke(it: DialogInterface) {
        val webPage = path.isWebUrl(false)
        if (webPage) {
            activity.openDownloadedFile(path, name, null)
        } else {
            try {
                // The path is parsed as a URI so its path part names the file; a missing file, or
                // an activity that is not a BaseActivity, shares nothing.
                val downloadFile = File(path.toUri().path)
                if (downloadFile.exists()) {
                    (activity.activity as? BaseActivity)?.shareFile(downloadFile)
                }
            } catch (e: Exception) {
                // Any exception from parsing or checking the file is printed and otherwise
                // ignored.
                e.printStackTrace()
            }
        }
    }
}
