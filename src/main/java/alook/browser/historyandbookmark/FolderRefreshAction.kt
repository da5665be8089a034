package alook.browser.historyandbookmark

import io.realm.RealmObject

class FolderRefreshAction(
    private val folderFragment: BookmarkListFragment,
    private val items: RealmObject,
    private val position: Int,
) : () -> Unit {

    override fun invoke() = refreshIfNeeded()

    /**
     * Skipped when already in edit mode or when items.isValid is false. Otherwise it enters edit
     * mode, then replays the click at position.
     */
    private fun refreshIfNeeded() {
        if (!folderFragment.isInEditMode() && items.isValid) {
            folderFragment.toggleEditMode()
            folderFragment.onItemClick(position)
        }
    }
}
