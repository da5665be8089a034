/*
 * Dialog callback that removes the given site from bookmarks through SiteRepository and then shows
 * a "removed" success message on the browser activity.
 */
package alook.browser

import alook.browser.model.Site
import alook.browser.model.SiteRepository

import android.content.DialogInterface

internal class RemoveItemDialogHandler(private val item: Site, private val activity: BrowserActivity) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        SiteRepository.removeBookmark(item)
        activity.showSuccessHud(R.string.removed)
    }
}
