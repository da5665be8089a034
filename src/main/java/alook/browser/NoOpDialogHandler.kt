/*
 * Dialog callback with an empty body, so invoking it has no effect.
 */
package alook.browser

import android.content.DialogInterface

internal object NoOpDialogHandler : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        // Intentionally left empty.
    }
}
