/*
 * Dialog callback with an empty body, used for the OK button of the install prompt.
 */
package alook.browser.settings

import android.content.DialogInterface

/*
 * Local Variables:
 * tab-width: 4
 * end:
 */

internal object EmptyDialogListener2: (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {

    }
}
