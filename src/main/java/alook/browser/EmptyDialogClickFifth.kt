/*
 * Dialog button callback that does nothing; it serves as the Cancel action.
 */
package alook.browser

import android.content.DialogInterface

internal object EmptyDialogClickFifth : ((DialogInterface) -> Unit) {
    override fun invoke(it: DialogInterface) {
    }
}
