/*
 * Starts selection mode from a single item. If the fragment is not selecting yet, it switches the
 * activity into select mode, records the position, checks the row and updates the edit toolbar.
 */
package alook.browser.files.fragment

import alook.browser.files.activity.FileActivity
import alook.browser.widget.SwipeItemViewHolder

import androidx.recyclerview.widget.RecyclerView

internal class SelectItemLambda(
    private val fragment: FileListFragment2,
    private val position: Int,
    private val holder: RecyclerView.ViewHolder,
) : Function0<Unit> {

    override fun invoke() {
        // When selection mode is already on, a call changes nothing, so the same position is not
        // added again.
        if (!fragment.isSelectionMode) {
            (fragment.activity as? FileActivity)?.toggleSelectMode()
            fragment.selectedPositions += position
            (holder as SwipeItemViewHolder).setChecked(true)
            fragment.updateEditToolbar()
        }
    }
}
