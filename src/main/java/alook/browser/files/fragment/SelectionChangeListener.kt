/*
 * Handles a pick from an item's two-way choice. Index 0 opens the file menu anchored to the row's
 * image button, and any other index deletes the selected items.
 */
package alook.browser.files.fragment

import alook.browser.widget.SwipeItemViewHolder

import androidx.recyclerview.widget.RecyclerView

import java.io.File

internal class SelectionChangeListener(
    private val fragment: FileListFragment2,
    private val file: File,
    private val holder: RecyclerView.ViewHolder,
) : Function1<Int, Unit> {

    override fun invoke(choice: Int) {
        // Every non-zero index, not just 1, leads to deletion.
        if (choice == 0) {
            fragment.showFileMenu(file, (holder as SwipeItemViewHolder).imageButton)
        } else {
            fragment.deleteSelected()
        }
    }
}
