package alook.browser

import android.view.View

class RevokeAlwaysAllowClickListener(
    private val sites: MutableSet<String>,
    private val origin: String
) : (View) -> Unit {

    override fun invoke(p1: View) {
        sites.remove(origin)
        // The set is changed in place, then persisted whole under locationAlwaysAllows.
        AppGlobals.putStringSet2("locationAlwaysAllows", sites)
    }

}
