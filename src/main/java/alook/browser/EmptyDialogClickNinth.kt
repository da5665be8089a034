/*
 * Dialog button callback that takes the dialog and performs no action.
 */
package alook.browser

import android.content.DialogInterface

private object EmptyDialogClickNinth : ((DialogInterface) -> Unit) {
    override fun invoke(it: DialogInterface) {
    }
}
