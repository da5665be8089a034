/*
 * For any choice index except 2, opens file through the activity, passing true only for index 1;
 * index 2 does nothing.
 */
package alook.browser.files

import android.content.DialogInterface
import java.io.File

internal class DeleteChoiceListener(private val activity: DownloadPagesActivity, private val file: File) : (DialogInterface, Int) -> Unit {

    override fun invoke(p1: DialogInterface, p2: Int) {
        if (p2 != 2) {
            activity.openFile(file, p2 == 1)
        }
    }

}
