/*
 * Sets up the buttons of the sync-failure alert. OK runs a callback that does nothing more, and
 * Retry starts sync again. SyncManager.showSyncError passes it to alertWithTitle.
 */
package alook.browser.sync

import alook.browser.R
import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

internal object SyncErrorDialog : (AlertBuilder<out DialogInterface>) -> Unit {

    override fun invoke(showAlert: AlertBuilder<out DialogInterface>) {
        showAlert.positiveButton(android.R.string.ok, DismissDialogAction)
        showAlert.negativeButton(R.string.retry, RetrySyncDialogAction)
    }

}
