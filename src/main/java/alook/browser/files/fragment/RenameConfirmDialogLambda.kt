/*
 * Sets up the buttons of the prompt shown when a rename would change a file's extension. The
 * positive button is labelled with the new extension and renames through RenameConfirmListener.
 * The negative button is labelled with the old extension and does nothing through
 * KeepExtensionListener, so the file stays as it was.
 */
package alook.browser.files.fragment

import alook.browser.R
import alook.browser.getUrlFileExtension

import android.content.DialogInterface

import java.io.File

import org.jetbrains.anko.AlertBuilder

internal class RenameConfirmDialogLambda(
    private val fragment: FileListFragment2,
    private val newName: String,
    private val fileExtension: String,
    private val oldFile: File,
    private val newFile: File,
) : Function1<AlertBuilder<out DialogInterface>, Unit> {

    override fun invoke(showAlert: AlertBuilder<out DialogInterface>) {
        // newFile was built by RenameInputLambda from the fragment's folder and newName, so the
        // rename targets that file, while newName is only used for the label.
        showAlert.positiveButton(
            fragment.getString(R.string.use_, newName.getUrlFileExtension()),
            RenameConfirmListener(oldFile, newFile, fragment),
        )
        showAlert.negativeButton(
            fragment.getString(R.string.keep_, fileExtension),
            KeepExtensionListener,
        )
    }
}
