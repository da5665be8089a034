/*
 * Dialog callback that records the hint key addHomeScreenHint as shown and then saves the shortcut
 * through the activity it holds.
 */
package alook.browser

import android.content.DialogInterface
import alook.browser.AppGlobals.markHintShown

class AddHomeScreenHintAction(private val activity: AddToHomeScreenActivity) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        onHintConfirm(dialog)
    }

    private fun onHintConfirm(dialog: DialogInterface) {
        markHintShown("addHomeScreenHint")
        activity.saveShortcut()
    }
}
