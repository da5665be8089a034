package alook.browser.historyandbookmark

import io.realm.y

class FolderRefreshAction(
    private val folderFragment: BookmarkListFragment,
    private val items: y,
    private val position: Int,
) : () -> Unit {

    override fun invoke() = refreshIfNeeded()

    /**
     * Skipped when already in edit mode or when items.c1() is false. Otherwise it enters edit
     * mode, then replays the click at position.
     */
    private fun refreshIfNeeded() {
        if (!folderFragment.isEditMode && items.c1()) {
            folderFragment.toggleEditMode()
            folderFragment.onItemClick(position)
        }
    }
}
