/*
 * A shared dialog button handler that takes no action when pressed.
 */
package alook.browser.historyandbookmark

import android.content.DialogInterface

object NegativeClickAction : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        // do nothing
    }
}
