/*
 * Callback that ignores its Int argument and asks the fragment to show its delete dialog for a
 * one-item list holding item, passing view along.
 */
package alook.browser.files

import alook.browser.model.DownloadModel
import android.view.View

internal class ShowItemMenuAction(private val adapter: DownloadedFragment, private val item: DownloadModel, private val view: View) : (Int) -> Unit {

    override fun invoke(p1: Int) {
        adapter.showDeleteDialog(listOf(item), view)
    }

}
