/*
 * Alert-builder setup that adds a single positive OK button, whose click goes to the no-op
 * OkDialogListener.
 */
package alook.browser.files.fragment

import android.content.DialogInterface

import org.jetbrains.anko.AlertBuilder

internal object OkAlertBuilderLambda : Function1<AlertBuilder<out DialogInterface>, Unit> {

    override fun invoke(showAlert: AlertBuilder<out DialogInterface>) {
        showAlert.positiveButton(android.R.string.ok, OkDialogListener)
    }
}
