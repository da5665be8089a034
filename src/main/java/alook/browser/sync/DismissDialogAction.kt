/*
 * Dialog button callback whose invoke does nothing with the dialog it receives.
 */
package alook.browser.sync

import android.content.DialogInterface

internal object DismissDialogAction : (DialogInterface) -> Unit {

    override fun invoke(dialog: DialogInterface) {
    }

}
