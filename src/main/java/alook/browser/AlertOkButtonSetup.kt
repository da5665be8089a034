/*
 * Adds an OK positive button to an alert builder; tapping it is handled by a LauncherRetryClick
 * bound to the given launcher activity.
 */
package alook.browser

import android.content.DialogInterface

import org.jetbrains.anko.AlertBuilder

internal class AlertOkButtonSetup(private val launcherActivity: LauncherActivity) : (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(alertBuilder: AlertBuilder<out DialogInterface>) {
        alertBuilder.positiveButton(android.R.string.ok, LauncherRetryClick(launcherActivity))
    }
}
