/*
 * Dialog callback that ignores its dialog argument and only calls superShowBackOf on the reader
 * activity.
 */
package alook.browser.ebook

import android.content.DialogInterface

internal class RefreshOnClickListener(private val activity: TxtEpubReaderActivity): (DialogInterface) -> Unit{
    override fun invoke(dialog: DialogInterface) {
        onDismiss(dialog)
    }

    private fun onDismiss(dialog: DialogInterface) {
        activity.superShowBackOf()
    }
}
