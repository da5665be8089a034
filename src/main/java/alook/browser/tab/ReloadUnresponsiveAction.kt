/*
 * When invoked, puts a web view through onHide and then onShow and logs an "Unresponsive" event; a
 * null view makes the call a no-op, and the context goes unused.
 */
package alook.browser.tab

import alook.browser.AppGlobals

import android.content.Context

import com.torbelix.xwalk.refactor.XWalkView

class ReloadUnresponsiveAction(private val webView: XWalkView?): (Context) -> Unit {
    override fun invoke(context: Context) {
        refreshWebView(context)
    }

    fun refreshWebView(context: Context) {
        if (webView != null) {
            webView.onHide()
            webView.onShow()
            AppGlobals.logEvent("Unresponsive")
        }
    }
}
