/*
 * Drops the first two characters of url, swaps the shortened text for the first match of url
 * inside urlText, and reloads the tab through the desktop-mode toggle; for example, m.site.com
 * becomes site.com.
 */
package alook.browser

import alook.browser.tab.TabController

internal class OpenStrippedUrlAction(private val url: String, private val tab: TabController, private val urlText: String) : Function1<Int, Unit> {
    override fun invoke(i: Int) = openStrippedUrl(i)

    private fun openStrippedUrl(i: Int) {
        val stripUrl = url.substring(2)
        val newUrl = urlText.replaceFirst(url, stripUrl)
        tab.toggleDesktopMode(newUrl)
    }
}
