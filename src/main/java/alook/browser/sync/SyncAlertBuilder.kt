/*
 * Adds an OK positive button to an Anko alert builder, and clicking it runs NoOpDialogClick, so it
 * triggers no further action.
 */
package alook.browser.sync

import android.content.DialogInterface

import org.jetbrains.anko.AlertBuilder

object SyncAlertBuilder: (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(alertBuilder: AlertBuilder<out DialogInterface>) {
        alertBuilder.positiveButton(android.R.string.ok, NoOpDialogClick)
    }
}
