/*
 * Dialog button callback that opens the app settings screen through the browser activity.
 */
package alook.browser

import android.content.DialogInterface

private class RestartAppDialogClick(private val activity: BrowserActivity) : ((DialogInterface) -> Unit) {
    override fun invoke(it: DialogInterface) {
        activity.openAppSettings()
    }
}
