/*
 * Adds two buttons to an Anko alert for choosing a file extension. The positive one is labelled
 * with newName's extension and runs onConfirm through DialogCallbackRunner. The negative one is
 * labelled with the current fileExtension and does nothing.
 */
package alook.browser.files

import alook.browser.R
import alook.browser.getUrlFileExtension
import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

class RenameDialogBuilder(private val fragment: DownloadedFragment,
                          private val newName: String,
                          private val fileExtension: String,
                          private val onConfirm: () -> Unit): (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(p1: AlertBuilder<out DialogInterface>) {
        with(p1) {
            positiveButton(fragment.getString(R.string.use_, newName.getUrlFileExtension()), DialogCallbackRunner(onConfirm))
            negativeButton(fragment.getString(R.string.keep_, fileExtension), NoOpDialogClickC)
        }
    }
}
