/*
 * Callback that ignores its Int argument and copies item's url to the clipboard through the
 * fragment's activity, when one is attached.
 */
package alook.browser.files

import alook.browser.copyToClipboard
import alook.browser.model.DownloadModel

internal class ShareItemAction(private val fragment: DownloadsFragment, private val item: DownloadModel) : (Int) -> Unit {

    override fun invoke(p1: Int) {
        fragment.activity?.copyToClipboard(item.url)
    }

}
