/*
 * Copies a content stream into a file on the doAsync worker thread, then on the UI thread hides
 * the HUD and opens the file in FileActivity.
 */
package alook.browser


import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

import org.jetbrains.anko.AnkoAsyncContext

class StreamToFileWriter(private val file: File, private val inputStream: InputStream?, private val activity: BaseActivity): (AnkoAsyncContext<BaseActivity>) -> Unit {

    override fun invoke(asyncContext: AnkoAsyncContext<BaseActivity>) {
        try {
            // use closes both streams whether the copy succeeds or throws; inputStream must be
            // non-null here.
            FileOutputStream(file).use { fileOutputStream ->
                inputStream!!.use { it.copyTo(fileOutputStream) }
            }
        } catch (e: IOException) {
            // On an I/O error the HUD is still dismissed on the UI thread, then the error is
            // rethrown to doAsync.
            activity.runOnUiThread { activity.dismissHud() }
            throw e
        }
        openSavedFile(activity, file)
    }

    fun openSavedFile(activity: BaseActivity, file: File) {
        activity.runOnUiThread {
            activity.apply {
                activity.dismissHud()
                launchFileActivity(file)
            }
        }
    }
}
