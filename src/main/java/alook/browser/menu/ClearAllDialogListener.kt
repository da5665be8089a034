package alook.browser.menu

import android.content.DialogInterface

/**
 * Dialog callback that resets every tab of the owning tray.
 */
private class ClearAllDialogListener(private val owner: TabTrayFragment) : Function1<DialogInterface, Unit> {
    override fun invoke(p0: DialogInterface) {
        TabTrayFragment.invokeResetTabs(owner)
    }
}
