/*
 * Opens BookmarkEditActivity with the item's uuid in the "uuid" extra. The item must be a Site or
 * the cast throws, and the dialog choice is ignored.
 */
package alook.browser.historyandbookmark

import alook.browser.bookmarkedit.BookmarkEditActivity
import alook.browser.model.Site

import android.content.Intent

import io.realm.RealmObject

import org.jetbrains.anko.intentFor

class EditBookmarkAction(
    private val folderFragment: BookmarkListFragment,
    private val item: RealmObject,
) : (Int) -> Unit {

    override fun invoke(which: Int) {
        val intent = folderFragment.requireActivity().intentFor<BookmarkEditActivity>(
            "uuid" to (item as Site).uuid
        )
        // SINGLE_TOP reuses an edit screen already on top instead of stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        folderFragment.startActivity(intent)
    }
}
