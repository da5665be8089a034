/*
 * When invoked, posts a new SyncSiteRecord to the app event bus; the passed context is not used.
 */
package alook.browser.sync

import alook.browser.AppGlobals
import android.content.Context

object SyncDialogAction: (Context) -> Unit {
    override fun invoke(context: Context) {
        AppGlobals.appEventBus.post(SyncSiteRecord())
    }
}
