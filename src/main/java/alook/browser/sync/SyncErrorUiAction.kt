/*
 * Context callback that shows a sync error pair through SyncManager and ignores the context.
 */
package alook.browser.sync

import android.content.Context

internal class SyncErrorUiAction(val error: Pair<String?, Exception?>) : (Context) -> Unit {

    override fun invoke(context: Context) {
        SyncManager.showSyncError(error)
    }

}
