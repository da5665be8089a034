/*
 * Builds an m.-prefixed URL in the same way as OpenPrefixedUrlAction, but hands it to the tab's
 * searchOrLoad instead of the desktop-mode toggle.
 */
package alook.browser

import alook.browser.tab.TabController

internal class OpenUrlAction(private val url: String, private val host: String, private val tab: TabController) : Function1<Int, Unit> {
    override fun invoke(i: Int) = openUrlInTab(i)

    private fun openUrlInTab(i: Int) {
        val finalHost = StringBuilder("m.")
        val hostPrefix = url.toUri()?.stripHostPrefix()
        if (hostPrefix != null)
            finalHost.append(hostPrefix)
        else
            finalHost.append(host)
        // Only the first match of host in url is replaced, so any later copy of the host text
        // stays as it is.
        val newUrl = url.replaceFirst(host, finalHost.toString())
        tab.searchOrLoad(newUrl)
    }
}
