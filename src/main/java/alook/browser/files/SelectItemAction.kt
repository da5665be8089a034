/*
 * Turns on the fragment's edit mode with this row already selected.
 */
package alook.browser.files

import alook.browser.widget.SwipeItemViewHolder

class SelectItemAction(private val fragment: DownloadedFragment,
                       private val position: Int,
                       private val holder: SwipeItemViewHolder): () -> Unit {
    override fun invoke() {
        // In edit mode already, nothing happens; otherwise toggling comes first, then the position
        // is recorded, the row checked and the toolbar updated.
        if (!fragment.isEditMode) {
            fragment.toggleEditMode()
            fragment.selectedPositions.add(position)
            holder.setChecked(true)
            fragment.updateToolbar()
        }
    }
}
