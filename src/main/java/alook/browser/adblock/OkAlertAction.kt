/*
 * Adds a standard OK positive button whose click handler does nothing.
 */
package alook.browser.adblock

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

object OkAlertAction : (AlertBuilder<out DialogInterface>) -> Unit by {
    it.positiveButton(android.R.string.ok, EmptyClickAction)
}
