/*
 * Dialog callback that ignores the dialog and imports bookmarks from file under the given name
 * through FileManagerUtils.importBookmarks.
 */
package alook.browser.files

import android.app.Activity
import android.content.DialogInterface
import java.io.File

class ConfirmFileAction(private val activity: Activity,
                        private val file: File,
                        private val name: String): (DialogInterface) -> Unit {
    override fun invoke(p1: DialogInterface) {
        FileManagerUtils.importBookmarks(activity, file, name)
    }
}
