/*
 * Dialog callback for a one-time location allow. It gives the tab the site and its permission
 * callback, then hides the prompt. Nothing is written to the saved allow or deny sets.
 */
package alook.browser

import alook.browser.tab.TabController
import android.content.DialogInterface
import com.torbelix.xwalk.refactor.XWalkGeolocationPermissions

internal class GeoPermissionAllowAction(
    private val tab: TabController,
    private val site: String,
    private val callback: XWalkGeolocationPermissions.Callback,
    private val activity: BrowserActivity,
) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) = allowSite(dialog)

    private fun allowSite(dialog: DialogInterface) {
        tab.geoCallback = Pair(site, callback)
        activity.hideGeoPrompt()
    }
}
