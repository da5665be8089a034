/*
 * Captures a message-and-exception pair, where either part may be null, and hands it to
 * SyncManager.showSyncError when invoked; the context is ignored.
 */
package alook.browser.sync

import android.content.Context

class SyncErrorReporter(private val onError: Pair<String?, Exception?>): (Context) -> Unit {
    override fun invoke(context: Context) {
        SyncManager.showSyncError(onError)
    }
}
