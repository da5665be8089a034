/*
 * On click, removes the origin from the caller's always-allow location set and saves that set
 * under locationAlwaysAllows.
 */
package alook.browser

import android.view.View
import alook.browser.AppGlobals.putStringSet2

class RevokeAlwaysAllowClickListener(
    private val sites: MutableSet<String>,
    private val origin: String
) : (View) -> Unit {

    override fun invoke(p1: View) {
        sites.remove(origin)
        putStringSet2("locationAlwaysAllows", sites)
    }

}
