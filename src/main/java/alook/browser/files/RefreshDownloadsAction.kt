/*
 * Callback that shows the new-download dialog for item, but only when the fragment's activity is a
 * DownloadPagesActivity.
 */
package alook.browser.files

import alook.browser.model.DownloadModel

internal class RefreshDownloadsAction(private val fragment: DownloadsFragment, private val item: DownloadModel) : (Int) -> Unit {

    override fun invoke(p1: Int) {
        (fragment.activity as? DownloadPagesActivity)?.showNewDownloadDialog(item)
    }

}
