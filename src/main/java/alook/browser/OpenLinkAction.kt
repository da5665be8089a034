/*
 * Dialog callback that copies its captured url to the clipboard through the activity; it does not
 * load the url.
 */
package alook.browser

import android.content.DialogInterface

class OpenLinkAction(private val activity: BrowserActivity, private val url: String) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        onOpenLink(dialog)
    }

    private fun onOpenLink(dialog: DialogInterface) {
        activity.copyToClipboard(url)
    }
}
