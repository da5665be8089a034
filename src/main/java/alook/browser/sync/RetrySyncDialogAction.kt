/*
 * Dialog callback that restarts sync with the activity SyncManager last remembered, which may be
 * null.
 */
package alook.browser.sync

import android.content.DialogInterface

internal object RetrySyncDialogAction : (DialogInterface) -> Unit {

    override fun invoke(dialog: DialogInterface) {
        SyncManager.startSync(SyncManager.activityRef?.get())
    }

}
