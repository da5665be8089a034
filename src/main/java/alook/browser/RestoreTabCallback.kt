/*
 * Ignores its Int argument. It takes the given site, or else the current tab's bookmark model,
 * pins it, and then notifies the activity.
 */
package alook.browser

import alook.browser.model.Site
import alook.browser.model.SiteRepository
import alook.browser.tab.TabManager

class RestoreTabCallback(
    private val site: Site?,
    private val activity: BrowserActivity
) : (Int) -> Unit {

    override fun invoke(p1: Int) {
        // If both are null, it returns without pinning or notifying.
        val site = site ?: (activity.getBookmarkModel(TabManager.currentTab, true)
            ?: return)
        SiteRepository.addToPinned(site)
        activity.onSiteRestored(site)
    }

}
