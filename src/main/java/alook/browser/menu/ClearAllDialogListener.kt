/*
 * Dialog callback that resets all tabs of the owning tab tray.
 */
package alook.browser.menu

import android.content.DialogInterface

internal class ClearAllDialogListener(private val owner: TabTrayFragment) : Function1<DialogInterface, Unit> {
    override fun invoke(p0: DialogInterface) {
        owner.resetTabs()
    }
}
