/*
 * On click, removes the origin from the caller's set of sites never allowed to open third-party
 * apps. It saves the reduced set under that key and then starts the external intent.
 */
package alook.browser

import android.content.Intent
import android.view.View
import alook.browser.AppGlobals.putStringSet2

class OpenThirdPartyClickListener(
    private val sites: MutableSet<String>,
    private val origin: String,
    private val activity: BrowserActivity,
    private val intent: Intent
) : (View) -> Unit {

    override fun invoke(p1: View) {
        sites.remove(origin)
        putStringSet2("neverAllowOpenThirdPartyAppSites", sites)
        activity.startActivity(intent)
    }
}
