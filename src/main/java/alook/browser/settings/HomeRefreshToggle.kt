/*
 * Saves whether the navigation page shows, flags home pages for a pending refresh, then refreshes
 * the current activity's home pager if present.
 */
package alook.browser.settings

import alook.browser.AppGlobals
import alook.browser.homepage.HomePagesFragment

object HomeRefreshToggle : (Any) -> Unit {
    override fun invoke(newValue: Any) {
        AppSettings.isShowNavigationPage = newValue as Boolean
        HomePagesFragment.setPendingRefresh(true)
        AppGlobals.currentActivity?.homePage?.refreshPager()
    }
}
