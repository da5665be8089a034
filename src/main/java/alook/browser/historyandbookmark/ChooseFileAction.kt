/*
 * Opens a system chooser for any openable text document. Request code 1011 is what
 * BookmarkAndHistoryActivity.onActivityResult checks for, so the two values must change together.
 */
package alook.browser.historyandbookmark

import alook.browser.UiUtils.getAppString
import alook.browser.R

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent

class ChooseFileAction(private val activity: Activity) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        val chooseFile = Intent(Intent.ACTION_GET_CONTENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "text/*"
        }
        val chooser = Intent.createChooser(chooseFile, getAppString(R.string.choose_file))
        activity.startActivityForResult(chooser, 1011)
    }
}
