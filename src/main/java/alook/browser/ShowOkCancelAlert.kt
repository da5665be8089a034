/*
 * Alert builder block that adds an OK button opening the app settings and a Cancel button whose
 * callback does nothing, both labelled with the platform's stock strings.
 */
package alook.browser

import android.content.Context
import android.content.DialogInterface

import org.jetbrains.anko.AlertBuilder

class ShowOkCancelAlert(private val context: Context) : ((AlertBuilder<out DialogInterface>) -> Unit) {
    override fun invoke(alert: AlertBuilder<out DialogInterface>) {
        alert.positiveButton(android.R.string.ok, ConfirmRestartDialogClick(context))
        alert.negativeButton(android.R.string.cancel, EmptyDialogClickFifth)
    }
}
