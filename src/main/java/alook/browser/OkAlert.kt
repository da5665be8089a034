/*
 * Alert buttons with a single OK that only closes the dialog.
 */
package alook.browser

import android.content.DialogInterface

import org.jetbrains.anko.AlertBuilder

val OkAlert: AlertBuilder<DialogInterface>.() -> Unit = {
    positiveButton(android.R.string.ok) {}
}
