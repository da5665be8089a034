/*
 * Dialog button callback that hands the stored file to launchFileActivity with false and no third
 * argument, unlike the sharing variant that adds true.
 */
package alook.browser

import android.content.DialogInterface

import java.io.File

internal class SaveImageToFileClick(private val activity: WebPageImageActivity, private val file: File) : ((DialogInterface) -> Unit) {
    override fun invoke(it: DialogInterface) {
        activity.launchFileActivity(file, false)
    }
}
