/*
 * Callback that removes item's system task id from the fragment's download manager, doing nothing
 * when downloadManager is null.
 */
package alook.browser.files

import alook.browser.model.DownloadModel

internal class CancelDownloadAction(private val fragment: DownloadsFragment, private val item: DownloadModel) : () -> Unit {

    override fun invoke() {
        fragment.downloadManager?.remove(item.systemTaskIdValue)
    }

}
