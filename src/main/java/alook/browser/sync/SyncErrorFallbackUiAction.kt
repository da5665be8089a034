/*
 * Context callback that shows the given sync error through SyncManager and ignores the context it
 * receives.
 */
package alook.browser.sync

import android.content.Context

internal class SyncErrorFallbackUiAction(val error: Pair<String?, Exception?>) : (Context) -> Unit {

    override fun invoke(context: Context) {
        SyncManager.showSyncError(error)
    }

}
