/*
 * Opens the Site's URL in a background tab of the current browser activity without closing this
 * screen. The choice index is ignored.
 */
package alook.browser.historyandbookmark

import alook.browser.AppGlobals
import alook.browser.model.Site

import io.realm.RealmObject

class OpenItemInBrowserAction(private val item: RealmObject) : (Int) -> Unit {
    override fun invoke(which: Int) {
        AppGlobals.currentActivity?.openInBackground((item as Site).url)
    }
}
