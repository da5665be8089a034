/*
 * Dialog callback that passes its captured url to the activity's searchOrNavigate, with true as
 * the second argument.
 */
package alook.browser

import android.content.DialogInterface

class OpenUrlAfterDialogAction(
    private val activity: BrowserActivity,
    private val url: String
) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        onConfirmOpen(dialog)
    }

    private fun onConfirmOpen(dialog: DialogInterface) {
        activity.searchOrNavigate(url, true)
    }
}
