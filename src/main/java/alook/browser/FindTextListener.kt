/*
 * Drives find-in-page from the typed text. A new query starts a fresh search, the same query steps
 * to the next match, and empty text clears the highlights.
 */
package alook.browser

import alook.browser.tab.TabManager
import kotlin.jvm.internal.Ref

internal class FindTextListener(private val previousQuery: Ref.ObjectRef<String>, private val activity: BrowserActivity) : Function1<String, Unit> {
    override fun invoke(it: String) = updateFindQuery(it)

    private fun updateFindQuery(it: String) {
        if (it.isNotEmpty()) {
            if (previousQuery.element != it)
                TabManager.currentTab?.webView?.findAllAsync(it)
            else
                TabManager.currentTab?.webView?.findNext(true)
        } else
            TabManager.currentTab?.webView?.clearMatches()

        // Saving the text in the shared ref is what lets the next call tell a repeated query from
        // a new one.
        previousQuery.element = it
    }
}
