/*
 * No-op dialog callback with the same shape as the cancel listener.
 */
package alook.browser.files.activity

import android.content.DialogInterface

internal object DialogDismissListener : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        //空实现
    }
}
