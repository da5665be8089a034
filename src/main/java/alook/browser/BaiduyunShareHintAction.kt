/*
 * Singleton dialog callback that only records its hint key as shown. It does nothing else with the
 * dialog or the app.
 */
package alook.browser

import android.content.DialogInterface
import alook.browser.AppGlobals.markHintShown

object BaiduyunShareHintAction : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        onBaiduyunHintConfirm(dialog)
    }

    private fun onBaiduyunHintConfirm(dialog: DialogInterface) {
        markHintShown("showBaiduyunShareHint")
    }
}
