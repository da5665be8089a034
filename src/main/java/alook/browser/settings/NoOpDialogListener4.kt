/*
 * A dialog callback that does nothing, for places that require a (DialogInterface) -> Unit.
 */
package alook.browser.settings

import android.content.DialogInterface

internal object NoOpDialogListener4 : (DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) {
    }
}
