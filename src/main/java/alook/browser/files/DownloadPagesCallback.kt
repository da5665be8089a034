/*
 * Ignores its Int argument and opens the new-download dialog for item, only when the activity is a
 * DownloadPagesActivity.
 */
package alook.browser.files

import alook.browser.BaseActivity
import alook.browser.model.DownloadModel

class DownloadPagesCallback(private val activity: BaseActivity,
                            private val item: DownloadModel): (Int) -> Unit {
    override fun invoke(p1: Int) {
        (activity as? DownloadPagesActivity)?.showNewDownloadDialog(item)
    }
}
