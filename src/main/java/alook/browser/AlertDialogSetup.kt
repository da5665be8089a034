/*
 * Sets up an alert with an OK button that runs ResetSettingsAction for the activity and a Cancel
 * button that runs ResetClick.
 */
package alook.browser

import android.content.DialogInterface

import org.jetbrains.anko.AlertBuilder

internal class AlertDialogSetup(private val activity: BrowserActivity) : (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(it: AlertBuilder<out DialogInterface>) {
        it.positiveButton(android.R.string.ok, ResetSettingsAction(activity))
        it.negativeButton(android.R.string.cancel, ResetClick)
    }
}
