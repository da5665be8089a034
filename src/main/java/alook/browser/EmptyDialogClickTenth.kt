/*
 * Dialog button callback whose invoke leaves everything untouched when clicked.
 */
package alook.browser

import android.content.DialogInterface

private object EmptyDialogClickTenth : ((DialogInterface) -> Unit) {
    override fun invoke(it: DialogInterface) {
    }
}
