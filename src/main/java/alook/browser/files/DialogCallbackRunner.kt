/*
 * Dialog callback that ignores the dialog and runs the wrapped function.
 */
package alook.browser.files

import android.content.DialogInterface

class DialogCallbackRunner(private val callback: () -> Unit): (DialogInterface) -> Unit {
    override fun invoke(p1: DialogInterface) {
        callback.invoke()
    }
}
