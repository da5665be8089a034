/*
 * Dialog button callback that copies the stored URL to the clipboard through the activity's
 * underlying activity.
 */
package alook.browser

import android.content.DialogInterface

internal class ShareUrlDialogClick(private val activity: BrowserActivity, private val url: String) : ((DialogInterface) -> Unit) {
    override fun invoke(it: DialogInterface) {
        activity.activity.copyToClipboard(url)
    }
}
