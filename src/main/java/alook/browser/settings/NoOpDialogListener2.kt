package alook.browser.settings

import android.content.DialogInterface

/**
 * Dialog negative-button listener with an empty body, so cancel does nothing.
 */
internal object NoOpDialogListener2 : Function1<DialogInterface, Unit> {
    override fun invoke(p1: DialogInterface) {
    }
}
