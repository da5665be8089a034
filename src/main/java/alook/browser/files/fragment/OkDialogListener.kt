/*
 * OK-button callback that does nothing; OkAlertBuilderLambda attaches it to plain acknowledgement
 * alerts.
 */
package alook.browser.files.fragment

import android.content.DialogInterface

internal object OkDialogListener : Function1<DialogInterface, Unit> {

    override fun invoke(dialog: DialogInterface) {
        //Do nothing
    }
}
