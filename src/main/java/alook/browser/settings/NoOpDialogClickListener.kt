/*
 * Dialog callback with no effect, given to Cancel when resetting bottom buttons.
 */
package alook.browser.settings

import android.content.DialogInterface

object NoOpDialogClickListener : Function1<DialogInterface, Unit> {
    override fun invoke(dialog: DialogInterface) {
        // ignore
    }
}
