/*
 * No-op dialog callback; MoveFileActivity passes it as the cancel-button handler.
 */
package alook.browser.files.activity

import android.content.DialogInterface

internal object DialogCancelListener : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        //空实现
    }
}
