/*
 * Adapts a no-argument callback into a dialog handler that runs the callback and ignores the
 * dialog.
 */
package alook.browser.search

import android.content.DialogInterface

internal class CallbackDialogAction(
    private val callback: () -> Unit
) : Function1<DialogInterface, Unit> {
    override fun invoke(dialog: DialogInterface) {
        onAccepted(dialog)
    }

    fun onAccepted(dialog: DialogInterface) {
        callback()
    }
}
