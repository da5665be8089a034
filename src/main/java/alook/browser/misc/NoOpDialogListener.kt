/*
 * Does nothing when called; OkAlertBuilder uses it as the OK button's handler.
 */
package alook.browser.misc

import android.content.DialogInterface

object NoOpDialogListener : (DialogInterface) -> Unit {
    @Suppress("UNUSED_PARAMETER")
    override fun invoke(it: DialogInterface) {
        /* no-op */
    }
}
