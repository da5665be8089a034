/*
 * Empty dialog callback; RenameDialogBuilder uses it for the keep-extension button.
 */
package alook.browser.files

import android.content.DialogInterface

object NoOpDialogClickC: (DialogInterface) -> Unit {
    override fun invoke(p1: DialogInterface) {
    }
}
