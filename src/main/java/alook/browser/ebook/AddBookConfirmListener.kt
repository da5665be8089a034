/*
 * Dialog callback that saves the open book's author, title and cover to file history, shows an
 * "added" message, then calls superShowBackOf one second later.
 */
package alook.browser.ebook

import alook.browser.R
import alook.browser.files.FileHistory
import alook.browser.showSuccessHud
import alook.browser.UiUtils
import android.content.DialogInterface

internal class AddBookConfirmListener(private val activity: TxtEpubReaderActivity):(DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        onConfirm(dialog)
    }

    private fun onConfirm(dialog: DialogInterface) {
        // Requires activity.book to be non-null; a null book throws before anything is saved.
        FileHistory.addHistory(activity.book!!.author, activity.book!!.title, activity.book!!.cover)
        activity.showSuccessHud(R.string.added)
        UiUtils.runDelayed(1000){activity.superShowBackOf()}
    }
}
