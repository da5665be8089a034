/*
 * Configures a cancelable confirm dialog for one site: OK runs RemoveItemDialogHandler with the
 * site and activity, and Cancel uses EmptyDialogClickFirst.
 */
package alook.browser

import alook.browser.model.Site
import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

class ConfirmDialogBuilder(
    private val site: Site,
    private val activity: BrowserActivity
) : (AlertBuilder<DialogInterface>) -> Unit {

    override fun invoke(alertBuilder: AlertBuilder<DialogInterface>) {
        // A back press or outside tap closes the dialog without running either button handler.
        alertBuilder.isCancelable = true
        alertBuilder.positiveButton(android.R.string.ok, RemoveItemDialogHandler(site, activity))
        alertBuilder.negativeButton(android.R.string.cancel, EmptyDialogClickFirst)
    }

}
