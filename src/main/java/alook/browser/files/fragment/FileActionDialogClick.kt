/*
 * Dialog item handler: choice 2 does nothing, and any other choice opens the file through the
 * activity, with true as the second argument only for choice 1.
 */
package alook.browser.files.fragment

import alook.browser.files.activity.FileActivity

import android.content.DialogInterface

import java.io.File

internal class FileActionDialogClick(private val activity: FileActivity, private val file: File) : Function2<DialogInterface, Int, Unit> {
    override fun invoke(dialog: DialogInterface, which: Int) {
        when (which) {
            // Negative values, such as dialog button constants, do not match here and go to the
            // else branch.
            2 -> {
                // nothing to do
            }
            else -> {
                activity.openFile(file, which == 1)
            }
        }
    }
}
