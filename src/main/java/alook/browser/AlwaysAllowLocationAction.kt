/*
 * Dialog callback for the "always allow" choice of a location prompt. It hands the site and its
 * permission callback to the tab and hides the prompt. It then records the origin in the shared
 * allowed set and saves that whole set under "locationAlwaysAllows".
 */
package alook.browser

import alook.browser.tab.TabController
import android.content.DialogInterface
import com.torbelix.xwalk.refactor.XWalkGeolocationPermissions

internal class AlwaysAllowLocationAction(
    private val tab: TabController,
    private val site: String,
    private val callback: XWalkGeolocationPermissions.Callback,
    private val activity: BrowserActivity,
    private val allowedSites: MutableSet<String>,
    private val origin: String,
) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) = allowSiteAlways(dialog)

    private fun allowSiteAlways(dialog: DialogInterface) {
        tab.geoCallback = Pair(site, callback)
        activity.hideGeoPrompt()
        // The set is changed in place, so the caller's set also holds the new origin before it is
        // saved.
        allowedSites.add(origin)
        AppGlobals.putStringSet2("locationAlwaysAllows", allowedSites)
    }
}
