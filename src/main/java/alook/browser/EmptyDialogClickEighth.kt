/*
 * Dialog button callback whose invoke does nothing when the button is pressed.
 */
package alook.browser

import android.content.DialogInterface

object EmptyDialogClickEighth: ((DialogInterface) -> Unit) {
    override fun invoke(it: DialogInterface) {
    }
}
