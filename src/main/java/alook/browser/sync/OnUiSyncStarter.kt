/*
 * Context callback that posts a fresh SyncProgress event to the app event bus.
 */
package alook.browser.sync

import alook.browser.AppGlobals
import android.content.Context

internal object OnUiSyncStarter: (Context) -> Unit {
    override fun invoke(ctx: Context) {
        AppGlobals.appEventBus.post(SyncProgress())
    }
}
