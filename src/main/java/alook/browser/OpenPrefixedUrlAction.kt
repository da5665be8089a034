/*
 * Rebuilds the URL with a host that starts with m., then reloads the tab through its desktop-mode
 * toggle.
 */
package alook.browser

import alook.browser.tab.TabController

internal class OpenPrefixedUrlAction(private val url: String, private val host: String, private val tab: TabController) : Function1<Int, Unit> {
    override fun invoke(i: Int) = openWithMobilePrefix(i)

    private fun openWithMobilePrefix(i: Int) {
        val finalHost = StringBuilder("m.")
        val hostPrefix = url.toUri()?.stripHostPrefix()
        if (hostPrefix != null)
            finalHost.append(hostPrefix)
        else
            finalHost.append(host)
        val newUrl = url.replaceFirst(host, finalHost.toString())
        tab.toggleDesktopMode(newUrl)
    }
}
