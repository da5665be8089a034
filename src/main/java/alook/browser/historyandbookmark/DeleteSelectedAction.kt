/*
 * Deletes every selected entry of a bookmark list, folders and sites alike, then reloads the list
 * once at the end.
 */
package alook.browser.historyandbookmark

import alook.browser.model.BookmarkFolder
import alook.browser.model.Site
import alook.browser.model.SiteRepository

import android.content.DialogInterface

class DeleteSelectedAction(private val folderFragment: BookmarkListFragment) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        folderFragment.selectedPositions.forEach { index ->
            val item = folderFragment.siteAndFolders.getOrNull(index) ?: return@forEach
            when (item) {
                is BookmarkFolder -> BookmarkFolder.deleteFolder(item)
                is Site -> {
                    SiteRepository.removeBookmark(item)
                    BookmarkFolder.removeSiteFromAllFolders(item)
                }
            }
        }
        folderFragment.reloadSites()
    }
}
