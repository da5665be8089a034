/*
 * Singleton dialog callback; invoking it has no effect on the dialog.
 */
package alook.browser.files

import android.content.DialogInterface

internal object NoOpDialogHandler : (DialogInterface) -> Unit {

    override fun invoke(p1: DialogInterface) {
        // no op
    }

}
