/*
 * Alert buttons for a failed activity launch: a single OK that only closes.
 */
package alook.browser

import android.content.DialogInterface

import org.jetbrains.anko.AlertBuilder

val LaunchFailedAlert: AlertBuilder<DialogInterface>.() -> Unit = {
    positiveButton(android.R.string.ok) {}
}
