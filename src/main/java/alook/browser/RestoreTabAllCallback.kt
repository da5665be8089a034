package alook.browser

import alook.browser.model.Site
import alook.browser.model.SiteRepository
import alook.browser.tab.TabManager

class RestoreTabAllCallback(
    private val site: Site?,
    private val activity: BrowserActivity
) : (Int) -> Unit {

    override fun invoke(p1: Int) {
        // Same fallback as RestoreTabCallback, but adds the site to the bookmarks.
        val site = site ?: (activity.getBookmarkModel(TabManager.currentTab, true)
            ?: return)
        SiteRepository.addToFavorites(site)
        activity.onSiteRestored(site)
    }
}
