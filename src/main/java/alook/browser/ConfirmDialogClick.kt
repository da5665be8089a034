/*
 * On confirmation, marks the reader tip as shown, then starts the activity's tab manager.
 */
package alook.browser

import android.content.DialogInterface

internal class ConfirmDialogClick(private val activity: BrowserActivity) : (DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) {
        TourState.readerTipShown = true
        activity.initTabManager()
    }
}
