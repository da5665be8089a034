/*
 * Dialog callback that marks the "showClearAllHint" hint as shown and then resets all tabs of the
 * owning tab tray.
 */
package alook.browser.menu

import alook.browser.AppGlobals
import android.content.DialogInterface

internal class ClearAllHintDialogListener(private val owner: TabTrayFragment) : Function1<DialogInterface, Unit> {
    override fun invoke(p0: DialogInterface) {
        AppGlobals.markHintShown("showClearAllHint")
        owner.resetTabs()
    }
}
