package alook.browser.historyandbookmark

import alook.browser.model.BookmarkFolder
import alook.browser.model.Site

import android.content.DialogInterface

class DeleteSelectedAction(private val folderFragment: BookmarkListFragment) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        // Indexes past the end of siteAndFolders are skipped. The list reloads once after all
        // deletions, not after each one.
        folderFragment.selectedPositions.forEach { index ->
            val item = folderFragment.siteAndFolders.getOrNull(index) ?: return@forEach
            when (item) {
                is BookmarkFolder -> BookmarkFolder.delete(item)
                is Site -> Site.delete(item)
            }
        }
        folderFragment.reloadSites()
    }
}
