/*
 * Adds the host of the tab's redirect target to the UrlSchemes host set, creating the set on first
 * use. The tab's save dialog is shown whether or not a host was found.
 */
package alook.browser.tab

import alook.browser.getRedirectTarget
import alook.browser.toUri
import android.content.Context

internal class WhitelistAddAction(val tab: TabController) : (Context) -> Unit {
    fun addCurrentHostToWhitelist(context: Context) {
        val redirectTarget = tab.currentUrl.getRedirectTarget()
        val host = redirectTarget?.toUri()?.host
        if (!host.isNullOrEmpty()) {
            if (UrlSchemes.getHostSet() == null) {
                UrlSchemes.setHostSet(HashSet())
            }
            UrlSchemes.getHostSet()?.add(host)
        }
        tab.showSaveDialog()
    }

    override fun invoke(context: Context) {
        addCurrentHostToWhitelist(context)
    }
}
