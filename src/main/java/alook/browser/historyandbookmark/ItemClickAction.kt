package alook.browser.historyandbookmark

import alook.browser.model.Site

import io.realm.RealmObject

class ItemClickAction(
    private val folderFragment: BookmarkListFragment,
    private val item: RealmObject,
    private val position: Int,
) : (Int) -> Unit {
    /**
     * The chosen index is ignored. This always moves the Site at position to the home page.
     */
    override fun invoke(which: Int) {
        folderFragment.moveToHomepage(item as Site, position)
    }
}
