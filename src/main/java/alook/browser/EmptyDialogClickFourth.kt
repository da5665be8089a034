/*
 * Dialog button callback with an empty body; pressing it runs no code.
 */
package alook.browser

import android.content.DialogInterface

private object EmptyDialogClickFourth : ((DialogInterface) -> Unit) {
    override fun invoke(it: DialogInterface) {
    }
}
