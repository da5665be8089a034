/*
 * Calls the page function window.__firefox__.sendConfigToFrames() in the tab's web view, and does
 * nothing when there is no web view.
 */
package alook.browser.tab

import android.content.Context

internal class SendConfigAction(val tab: TabController) : (Context) -> Unit {
    fun sendConfigToFrames(context: Context) {
        tab.webView?.evaluateJavascript("window.__firefox__.sendConfigToFrames()", null)
    }

    override fun invoke(context: Context) {
        sendConfigToFrames(context)
    }
}
