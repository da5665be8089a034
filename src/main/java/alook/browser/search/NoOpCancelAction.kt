/*
 * Dialog cancel handler that does nothing: invoke only forwards to the empty onCanceled.
 */
package alook.browser.search

import android.content.DialogInterface

internal object NoOpCancelAction : Function1<DialogInterface, Unit> {
    override fun invoke(dialog: DialogInterface) {
        onCanceled(dialog)
    }

    fun onCanceled(dialog: DialogInterface) {
    }
}
