/*
 * Lowercases the entered text, stores it as the fragment's search query, and reloads its list with
 * that query.
 */
package alook.browser.historyandbookmark

import alook.browser.toLower

class CreateFolderAction(private val folderFragment: BookmarkListFragment) : (String) -> Unit {
    override fun invoke(text: String) {
        folderFragment.searchQuery = text.toLower()
        folderFragment.reloadSites()
    }
}
