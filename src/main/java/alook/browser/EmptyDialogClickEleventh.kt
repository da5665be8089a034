/*
 * Dialog button callback with an empty invoke, for buttons needing no action.
 */
package alook.browser

import android.content.DialogInterface

internal object EmptyDialogClickEleventh : ((DialogInterface) -> Unit) {
    override fun invoke(it: DialogInterface) {
    }
}
