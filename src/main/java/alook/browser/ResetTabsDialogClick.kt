package alook.browser

import alook.browser.menu.floatingEnabled
import alook.browser.tab.TabManager

import android.content.DialogInterface

internal object ResetTabsDialogClick : ((DialogInterface) -> Unit) {
    override fun invoke(it: DialogInterface) {
        // floatingEnabled is cleared even when there is no current tab to show a dialog.
        floatingEnabled = false
        TabManager.currentTab?.showSaveDialog()
    }
}
