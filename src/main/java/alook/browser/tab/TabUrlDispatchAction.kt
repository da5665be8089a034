/*
 * Forwards a stored URL for the tab to the delegate's onPageUrlChanged when invoked; without a
 * delegate the call is dropped, and the context is unused.
 */
package alook.browser.tab

import android.content.Context

class TabUrlDispatchAction(private val tab: TabController, private val url: String): (Context) -> Unit {
    override fun invoke(context: Context) {
        dispatchUrl(context)
    }

    fun dispatchUrl(context: Context) {
        val delegate = tab.delegate
        if (delegate != null) {
            delegate.onPageUrlChanged(tab, url)
        }
    }
}
