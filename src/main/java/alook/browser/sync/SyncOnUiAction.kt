/*
 * Context callback that shows the sync-success alert through SyncManager and ignores the context.
 */
package alook.browser.sync

import android.content.Context

internal object SyncOnUiAction : (Context) -> Unit {

    override fun invoke(context: Context) {
        SyncManager.showSyncSuccess()
    }

}
