/*
 * Dialog callback that closes the tab it was built for; the dialog itself is not used.
 */
package alook.browser

import alook.browser.tab.TabController
import android.content.DialogInterface

class TabCloseConfirmAction(private val tab: TabController) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        onTabCloseConfirm(dialog)
    }

    private fun onTabCloseConfirm(dialog: DialogInterface) {
        tab.closeTab()
    }
}
