/*
 * Dialog button callback that opens the app's settings screen through the stored context, whatever
 * dialog fires it.
 */
package alook.browser

import android.content.Context
import android.content.DialogInterface

class ConfirmRestartDialogClick(private val context: Context) : ((DialogInterface) -> Unit) {
    override fun invoke(it: DialogInterface) {
        context.openAppSettings()
    }
}
