/*
 * Work for Anko's async runner that initializes adblock, refreshes the element-hiding rules, and
 * then triggers an adblock auto-update if needed, in that order.
 */
package alook.browser

import alook.browser.adblock.AdblockManager
import alook.browser.adblock.ElementHidingManager
import org.jetbrains.anko.AnkoAsyncContext

object ClearCachesTask : (AnkoAsyncContext<BrowserActivity>) -> Unit {

    override fun invoke(p1: AnkoAsyncContext<BrowserActivity>) {
        AdblockManager.initAdblock()
        ElementHidingManager.refreshRules()
        AdblockManager.autoUpdateIfNeeded()
    }
}
