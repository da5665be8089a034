package alook.browser.historyandbookmark

import alook.browser.model.BookmarkFolder
import alook.browser.model.Site

import io.realm.RealmObject

class ItemMenuAction(
    private val item: RealmObject,
    private val folderFragment: BookmarkListFragment,
    private val position: Int,
) : (Int) -> Unit {

    /**
     * Choice 0 moves a Site to the home page or renames a folder. Any other choice removes the item by uuid.
     * Items of any other type are ignored.
     */
    override fun invoke(which: Int) {
        if (which == 0) {
            when (item) {
                is Site -> folderFragment.moveToHomepage(item, position)
                is BookmarkFolder -> folderFragment.renameFolder(item, position)
            }
        } else {
            folderFragment.removeItem(when (item) {
                is Site -> item.uuid
                is BookmarkFolder -> item.uuid
                else -> return
            })
        }
    }
}
