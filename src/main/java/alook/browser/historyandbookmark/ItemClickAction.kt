package alook.browser.historyandbookmark

import alook.browser.model.Site

import io.realm.y

class ItemClickAction(
    private val folderFragment: BookmarkListFragment,
    private val item: y,
    private val position: Int,
) : (Int) -> Unit {
    /**
     * The chosen index is ignored. This always deletes the Site at position.
     */
    override fun invoke(which: Int) {
        folderFragment.deleteSite(item as Site, position)
    }
}
