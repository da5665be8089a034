/*
 * Dialog button callback that asks the browser activity to show its hint popup, ignoring the
 * dialog.
 */
package alook.browser

import android.content.DialogInterface

private class RefreshActivityDialogClick(private val activity: BrowserActivity) : ((DialogInterface) -> Unit) {
    override fun invoke(it: DialogInterface) {
        activity.showHintPopup()
    }
}
