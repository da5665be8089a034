/*
 * Shared dialog listener that ignores the click, for buttons that only close the dialog.
 */
package alook.browser.files.fragment

import android.content.DialogInterface

internal object NoOpDialogClick : Function1<DialogInterface, Unit> {
    override fun invoke(it: DialogInterface) {}
}
