/*
 * Posts a new AdblockEvent on the app event bus and ignores the context.
 */
package alook.browser.adblock

import alook.browser.AppGlobals
import android.content.Context

object PostEventAction : (Context) -> Unit by {
    AppGlobals.appEventBus.post(AdblockEvent())
}
