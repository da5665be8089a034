/*
 * Empty dialog callback; FileListFragment uses it for its permission hint's cancel button.
 */
package alook.browser.files

import android.content.DialogInterface

object NoOpDialogClickA: (DialogInterface) -> Unit {
    override fun invoke(p1: DialogInterface) {
    }
}
