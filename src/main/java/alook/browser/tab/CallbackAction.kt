/*
 * Wraps a no-argument callback as a doAsync task that runs it and ignores the async context.
 */
package alook.browser.tab

import org.jetbrains.anko.AnkoAsyncContext

class CallbackAction(private val callback: () -> Unit) : (AnkoAsyncContext<TabManager>) -> Unit {
    override fun invoke(doAsync: AnkoAsyncContext<TabManager>) {
        callback()
    }
}
