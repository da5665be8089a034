/*
 * Callback that ignores its Int argument and opens file through the activity's openFile.
 */
package alook.browser.files

import alook.browser.BaseActivity
import java.io.File

internal class RemoveFileAction(private val activity: BaseActivity, private val file: File) : (Int) -> Unit {

    override fun invoke(p1: Int) {
        activity.openFile(file)
    }

}
