/*
 * Dialog callback that marks "showEBookCenterHint" as shown, then after 70 ms calls the activity's
 * hideToolbarsOf and then hideSystemUiOf.
 */
package alook.browser.ebook

import alook.browser.AppGlobals
import alook.browser.UiUtils
import android.content.DialogInterface

internal class EBookCenterHintListener(private val activity:TxtEpubReaderActivity) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        onHintConfirmed(dialog)
    }

    private fun onHintConfirmed(dialog: DialogInterface) {
        AppGlobals.markHintShown("showEBookCenterHint")
        UiUtils.runDelayed(70) {
            activity.hideToolbarsOf()
            activity.hideSystemUiOf()
        }
    }
}
