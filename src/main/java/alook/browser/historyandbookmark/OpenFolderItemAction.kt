/*
 * Removes the given item from the bookmark list by its uuid. The item must be a Site, and the
 * choice index is ignored.
 */
package alook.browser.historyandbookmark

import alook.browser.model.Site

import io.realm.RealmObject

class OpenFolderItemAction(
    private val folderFragment: BookmarkListFragment,
    private val item: RealmObject,
) : (Int) -> Unit {
    override fun invoke(which: Int) {
        folderFragment.removeItem((item as Site).uuid)
    }
}
