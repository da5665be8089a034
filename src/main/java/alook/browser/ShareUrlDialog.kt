/*
 * Configures a three-button dialog for a URL: OK uses EmptyDialogClickSecond, Share runs
 * OpenDownloadedFileClick with the URL, activity and name, and Copy URL runs ShareUrlDialogClick.
 */
package alook.browser

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

class ShareUrlDialog(
    private val url: String,
    private val activity: BrowserActivity,
    private val name: String
) : (AlertBuilder<DialogInterface>) -> Unit {

    override fun invoke(alertBuilder: AlertBuilder<DialogInterface>) {
        alertBuilder.positiveButton(android.R.string.ok, EmptyDialogClickSecond)
        alertBuilder.negativeButton(R.string.share, OpenDownloadedFileClick(url, activity, name))
        alertBuilder.neutralPressed(R.string.copy_url, ShareUrlDialogClick(activity, url))
    }

}
