/*
 * Dialog button callback that passes the stored file to launchFileActivity with false and true as
 * its flags.
 */
package alook.browser

import android.content.DialogInterface

import java.io.File

class ShareImageFileClick(private val activity: WebPageImageActivity, private val file: File) : ((DialogInterface) -> Unit) {
    override fun invoke(it: DialogInterface) {
        activity.launchFileActivity(file, false, true)
    }
}
