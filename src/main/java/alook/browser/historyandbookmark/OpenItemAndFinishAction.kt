/*
 * Closes the screen that hosts the fragment, then opens the Site's URL in a new tab of the current
 * browser activity. The item must be a Site.
 */
package alook.browser.historyandbookmark

import alook.browser.AppGlobals
import alook.browser.model.Site

import io.realm.RealmObject

class OpenItemAndFinishAction(
    private val folderFragment: BookmarkListFragment,
    private val item: RealmObject,
) : (Int) -> Unit {
    override fun invoke(which: Int) {
        folderFragment.activity?.finish()
        AppGlobals.currentActivity?.openInNewTab((item as Site).url)
    }
}
