/*
 * Dialog button callback that ignores its dialog argument and does nothing.
 */
package alook.browser

import android.content.DialogInterface

private object EmptyDialogClickSeventh : ((DialogInterface) -> Unit) {
    override fun invoke(it: DialogInterface) {
    }
}
