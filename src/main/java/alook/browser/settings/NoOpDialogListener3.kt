/*
 * Dialog callback with no effect, used by OkOnlyDialog's OK button.
 */
package alook.browser.settings

import android.content.DialogInterface

object NoOpDialogListener3 : Function1<DialogInterface, Unit> {
    override fun invoke(it: DialogInterface) {
        // ignore
    }
}
