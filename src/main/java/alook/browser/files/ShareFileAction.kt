/*
 * Ignores its Int argument and passes file to the activity's shareFile.
 */
package alook.browser.files

import alook.browser.BaseActivity
import java.io.File

class ShareFileAction(private val activity: BaseActivity,
                     private val file: File): (Int) -> Unit {
    override fun invoke(p1: Int) {
        activity.shareFile(file)
    }
}
