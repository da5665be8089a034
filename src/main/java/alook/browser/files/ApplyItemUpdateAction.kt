/*
 * Ignores its Int argument and asks the adapter to retry item's download, just like
 * ApplyItemAction.
 */
package alook.browser.files

import alook.browser.model.DownloadModel

internal class ApplyItemUpdateAction(private val holder: DownloadsFragment.DownloadAdapter, private val item: DownloadModel) : (Int) -> Unit {

    override fun invoke(p1: Int) {
        holder.retryDownloadFor(item)
    }

}
