/*
 * Item callback that files a site into a bookmark folder and reports it, ignoring the selected
 * index.
 */
package alook.browser

import alook.browser.model.BookmarkFolder
import alook.browser.model.Site
import alook.browser.model.SiteRepository
import alook.browser.tab.TabManager

class AddBookmarkToFolderAction(private val target: Site?, private val activity: BrowserActivity, private val bookmark: BookmarkFolder) : ((Int) -> Unit) {
    override fun invoke(which: Int) {
        // The given site wins; otherwise the current tab's bookmark model is used, and if that is
        // null the call returns without adding or showing anything.
        val site = target ?: activity.getBookmarkModel(TabManager.currentTab, true) ?: return
        SiteRepository.addToFavorites(site)
        bookmark.addSite(site, setTime = false)
        activity.showBookmarkAdded(site)
    }
}
