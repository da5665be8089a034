/*
 * Dialog callback that ignores its dialog argument and only calls showToolbarsOf on the reader
 * activity.
 */
package alook.browser.ebook

import android.content.DialogInterface

internal class ReaderResetListener(private val activity: TxtEpubReaderActivity):(DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        onReset(dialog)
    }

    private fun onReset(dialog: DialogInterface) {
        activity.showToolbarsOf()
    }
}
