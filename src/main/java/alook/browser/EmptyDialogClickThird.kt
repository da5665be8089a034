/*
 * Dialog button callback that does nothing with the dialog it receives.
 */
package alook.browser

import android.content.DialogInterface

private object EmptyDialogClickThird : ((DialogInterface) -> Unit) {
    override fun invoke(it: DialogInterface) {
    }
}
