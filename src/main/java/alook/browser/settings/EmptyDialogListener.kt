/*
 * A dialog callback that does nothing, for buttons needing no action.
 */
package alook.browser.settings

import android.content.DialogInterface

internal object EmptyDialogListener : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
    }
}
