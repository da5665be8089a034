/*
 * Reloads the tab's web view, or navigates it to the redirect target derived from its current URL
 * when one exists. Nothing happens if the tab has no web view.
 */
package alook.browser.tab

import alook.browser.getRedirectTarget
import android.content.Context

internal class TabReloadOrRedirectAction(val tab: TabController) : (Context) -> Unit {
    fun reloadOrRedirect(context: Context) {
        val webView = tab.webView ?: return
        val url = webView.url
        val redirectTarget = url?.getRedirectTarget()
        if (redirectTarget.isNullOrEmpty()) {
            webView.reload(1)
        } else {
            webView.redirectTo(redirectTarget)
        }
    }

    override fun invoke(context: Context) {
        reloadOrRedirect(context)
    }
}
