/*
 * Dialog button callback with no work in invoke at all.
 */
package alook.browser

import android.content.DialogInterface

private object EmptyDialogClickSixth : ((DialogInterface) -> Unit) {
    override fun invoke(it: DialogInterface) {
    }
}
