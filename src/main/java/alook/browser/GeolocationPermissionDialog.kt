/*
 * Configures the geolocation permission prompt for one origin with four outcomes: allow, don't
 * allow, always allow and cancel. Each outcome gets its own action built from the tab, the origin
 * and the permission callback. The deny action also receives the denied-sites set, and
 * always-allow receives the allowed-sites set, each along with the site key. The sets are keyed by
 * site, while the callbacks get the origin.
 */
package alook.browser

import alook.browser.tab.TabController
import android.content.DialogInterface
import com.torbelix.xwalk.refactor.XWalkGeolocationPermissions
import org.jetbrains.anko.AlertBuilder

class GeolocationPermissionDialog(
    private val tab: TabController,
    private val origin: String,
    private val callback: XWalkGeolocationPermissions.Callback,
    private val activity: BrowserActivity,
    private val deniedSites: MutableSet<String>,
    private val site: String,
    private val allowedSites: MutableSet<String>
) : (AlertBuilder<DialogInterface>) -> Unit {


    override fun invoke(alertBuilder: AlertBuilder<DialogInterface>) {
        alertBuilder.positiveButton(
            R.string.allow,
            GeoPermissionAllowAction(tab, origin, callback, activity)
        )
        alertBuilder.negativeButton(
            R.string.don_t_allow, DeniedSitesAddAction(
                deniedSites,
                site,
                tab, callback, origin
            )
        )
        alertBuilder.neutralPressed(
            R.string.always_allow,
            AlwaysAllowLocationAction(
                tab,
                origin,
                callback,
                activity,
                allowedSites,
                site
            )
        )
        // Cancelling is wired separately, so closing the dialog without pressing a button still
        // reaches LocationDenyAction.
        alertBuilder.onCancelled(LocationDenyAction(callback, origin))
    }

}
