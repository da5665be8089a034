/*
 * Dialog button callback that hands the click to the activity's performDialogAction, ignoring the
 * dialog.
 */
package alook.browser

import android.content.DialogInterface

private class ActivityActionDialogClick(private val activity: BrowserActivity) : ((DialogInterface) -> Unit) {
    override fun invoke(it: DialogInterface) {
        activity.performDialogAction()
    }
}
