/*
 * Dialog callback for denying location. It adds the site to the shared denied set and saves that
 * set under "locationDeniedSites". It then runs the tab's pending geo callback and passes the
 * origin to the permission callback with both flags false.
 */
package alook.browser

import alook.browser.tab.TabController
import android.content.DialogInterface
import com.torbelix.xwalk.refactor.XWalkGeolocationPermissions

internal class DeniedSitesAddAction(
    private val deniedSites: MutableSet<String>,
    private val site: String,
    private val tab: TabController,
    private val callback: XWalkGeolocationPermissions.Callback,
    private val origin: String,
) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) = denySite(dialog)

    private fun denySite(dialog: DialogInterface) {
        deniedSites.add(site)
        AppGlobals.putStringSet2("locationDeniedSites", deniedSites)
        tab.invokeGeoCallback()
        callback.invoke(origin, false, false)
    }
}
