/*
 * On click, removes the origin from the caller's denied-location set and saves it. It then stores
 * the URL and permission callback as the tab's geoCallback pair and refreshes the location icon.
 */
package alook.browser

import alook.browser.tab.TabController
import android.view.View
import com.torbelix.xwalk.refactor.XWalkGeolocationPermissions
import alook.browser.AppGlobals.putStringSet2

class RevokeLocationClickListener(
    private val sites: MutableSet<String>,
    private val origin: String,
    private val tab: TabController,
    private val url: String,
    private val callback: XWalkGeolocationPermissions.Callback,
    private val activity: BrowserActivity
) : (View) -> Unit {

    override fun invoke(p1: View) {
        sites.remove(origin)
        putStringSet2("locationDeniedSites", sites)
        tab.geoCallback = Pair(url, callback)
        activity.updateLocationIcon()
    }

}
