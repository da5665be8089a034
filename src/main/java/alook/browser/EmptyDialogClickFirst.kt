/*
 * Dialog button callback whose invoke ignores the dialog and does nothing.
 */
package alook.browser

import android.content.DialogInterface

internal object EmptyDialogClickFirst : ((DialogInterface) -> Unit) {
    override fun invoke(it: DialogInterface) {
    }
}
