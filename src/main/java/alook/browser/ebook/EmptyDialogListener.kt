/*
 * Shared dialog callback that does nothing, for buttons that need a listener.
 */
package alook.browser.ebook

import android.content.DialogInterface

object EmptyDialogListener:(DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        onIgnore(dialog)
    }

    private fun onIgnore(dialog: DialogInterface) {

    }
}
