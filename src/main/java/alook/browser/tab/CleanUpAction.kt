/*
 * Background task for doAsync that runs TabManager.cleanUp and ignores the async context it
 * receives.
 */
package alook.browser.tab

import org.jetbrains.anko.AnkoAsyncContext

object CleanUpAction : (AnkoAsyncContext<TabManager>) -> Unit {
    override fun invoke(doAsync: AnkoAsyncContext<TabManager>) {
        TabManager.cleanUp()
    }
}
