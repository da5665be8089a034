/*
 * Dialog handler that does nothing: invoke only forwards to the empty onIgnored.
 */
package alook.browser.search

import android.content.DialogInterface

internal object NoOpDialogAction : Function1<DialogInterface, Unit> {
    override fun invoke(dialog: DialogInterface) {
        onIgnored(dialog)
    }

    fun onIgnored(dialog: DialogInterface) {
    }
}
