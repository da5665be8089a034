/*
 * Callback that ignores its Int argument and asks the activity to launch a file activity for file.
 */
package alook.browser.files

import alook.browser.BaseActivity
import java.io.File

internal class OpenFileAction(private val activity: BaseActivity, private val file: File) : (Int) -> Unit {

    override fun invoke(p1: Int) {
        activity.launchFileActivity(file)
    }

}
