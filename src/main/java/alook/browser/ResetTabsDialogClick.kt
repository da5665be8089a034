package alook.browser

import alook.browser.menu.MenuItems
import alook.browser.tab.TabManager

import android.content.DialogInterface

internal object ResetTabsDialogClick : ((DialogInterface) -> Unit) {
    override fun invoke(it: DialogInterface) {
        // Video floating is turned off even when there is no current tab to show a dialog.
        MenuItems.setVideoFloatingEnabled(false)
        TabManager.currentTab?.showSaveDialog()
    }
}
