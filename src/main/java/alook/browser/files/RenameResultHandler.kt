/*
 * Handles text committed from a rename input. An empty name shows a failure message; otherwise it
 * renames item, saves the fragment's history items through FileHistory, and redraws the row at
 * position.
 */
package alook.browser.files

import alook.browser.R
import alook.browser.showFailHudRes

internal class RenameResultHandler(
    private val fragment: FilesFragment,
    private val item: FileItem,
    private val position: Int
) : (String) -> Unit {

    override fun invoke(p1: String) {
        if (p1.isEmpty()) {
            fragment.activity?.showFailHudRes(R.string.name_can_t_be_empty)
        } else {
            item.name = p1
            FileHistory.saveHistory(fragment.getHistoryItems())
            fragment.recyclerView.adapter?.notifyItemChanged(position)
        }
    }

}
