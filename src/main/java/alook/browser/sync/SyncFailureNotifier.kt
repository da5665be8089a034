/*
 * Context callback that passes its stored optional text and exception pair to
 * SyncManager.showSyncError.
 */
package alook.browser.sync

import android.content.Context

internal class SyncFailureNotifier(
    private val callback: Pair<String?, Exception?>
) : (Context) -> Unit {
    override fun invoke(ctx: Context) {
        SyncManager.showSyncError(callback)
    }
}
