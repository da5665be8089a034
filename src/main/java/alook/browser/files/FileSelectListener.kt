/*
 * Ignores its Int argument and asks owner to delete the selection, passing the row's image button.
 */
package alook.browser.files

import alook.browser.model.DownloadModel
import alook.browser.widget.SwipeItemViewHolder

class FileSelectListener(private val fragment: DownloadModel,
                         private val owner: DownloadedFragment,
                         private val holder: SwipeItemViewHolder): (Int) -> Unit {
    override fun invoke(p1: Int) {
        // Nothing happens unless the DownloadModel held in fragment reports isValid.
        if (fragment.isValid) {
            owner.deleteSelected(holder.imageButton)
        }
    }
}
