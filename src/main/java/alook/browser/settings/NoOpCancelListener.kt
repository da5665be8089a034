package alook.browser.settings

import android.content.DialogInterface

/**
 * Dialog button listener that leaves the dialog untouched and does nothing.
 */
internal object NoOpCancelListener : Function1<DialogInterface, Unit> {
    override fun invoke(p1: DialogInterface) {}
}
