/*
 * Adds one OK button to an alert, labelled with the platform's own string, whose handler does
 * nothing.
 */
package alook.browser.misc

import android.content.DialogInterface

import org.jetbrains.anko.AlertBuilder

object OkAlertBuilder : (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(showAlert: AlertBuilder<out DialogInterface>) {
        buildAlert(showAlert)
    }

    private fun buildAlert(showAlert: AlertBuilder<DialogInterface>) {
        showAlert.positiveButton(android.R.string.ok, NoOpDialogListener)
    }
}
