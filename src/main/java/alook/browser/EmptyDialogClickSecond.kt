/*
 * Dialog button callback whose invoke is empty, so clicks do nothing.
 */
package alook.browser

import android.content.DialogInterface

internal object EmptyDialogClickSecond : ((DialogInterface) -> Unit) {
    override fun invoke(it: DialogInterface) {
    }
}
