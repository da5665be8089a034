/*
 * Ignores its Int argument and copies the download's url to the clipboard through the activity.
 */
package alook.browser.files

import alook.browser.BaseActivity
import alook.browser.copyToClipboard
import alook.browser.model.DownloadModel

class ShareLinkAction(private val activity: BaseActivity,
                      private val item: DownloadModel): (Int) -> Unit {
    override fun invoke(p1: Int) {
        activity.copyToClipboard(item.url)
    }
}
