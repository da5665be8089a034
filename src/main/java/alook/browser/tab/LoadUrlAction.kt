/*
 * Wraps a single loadUrl call on an XWalkView as a no-argument function value.
 */
package alook.browser.tab

import com.torbelix.xwalk.refactor.XWalkView

internal class LoadUrlAction(val view: XWalkView, val url: String) : () -> Unit {
    fun loadUrl() {
        view.loadUrl(url)
    }

    override fun invoke() {
        loadUrl()
    }
}
