package alook.browser


import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

import org.jetbrains.anko.AnkoAsyncContext

/**
 * Copies the stream into file on a background thread, then dismisses the HUD and opens the file on
 * the UI thread.
 */
class StreamToFileWriter(private val file: File, private val inputStream: InputStream?, private val activity: BaseActivity): (AnkoAsyncContext<BaseActivity>) -> Unit {

    override fun invoke(asyncContext: AnkoAsyncContext<BaseActivity>) {
        val fileOutputStream = FileOutputStream(file)
        inputStream!!.copyTo(fileOutputStream)
        inputStream.close()
        fileOutputStream.close()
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
