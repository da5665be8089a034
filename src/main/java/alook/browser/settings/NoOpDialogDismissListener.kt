package alook.browser.settings

import android.content.DialogInterface

/**
 * Dialog listener whose body is empty, so invoking it changes nothing.
 */
internal object NoOpDialogDismissListener : Function1<DialogInterface, Unit> {
    override fun invoke(p1: DialogInterface) {}

}
