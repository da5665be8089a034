/*
 * Configures a two-button dialog for a saved file: OK uses DismissNoOpListener, and the negative
 * button, labelled crop and extract, runs CropImageAction on that file.
 */
package alook.browser

import android.content.DialogInterface
import java.io.File
import org.jetbrains.anko.AlertBuilder

class CropExtractDialog(
    private val file: File,
    private val activity: BrowserActivity
) : (AlertBuilder<DialogInterface>) -> Unit {

    override fun invoke(alertBuilder: AlertBuilder<DialogInterface>) {
        alertBuilder.positiveButton(android.R.string.ok, DismissNoOpListener)
        alertBuilder.negativeButton(R.string.crop_and_extract, CropImageAction(file, activity))
    }

}
