/*
 * Stores the zoom scale at the chosen option's index as the web page font size and sets it as
 * textZoom on every open tab's WebView; tabs without a WebView are skipped.
 */
package alook.browser.settings

import alook.browser.tab.TabManager

internal class TextZoomSelectHandler(
    private val zoomScales: Array<Int>,
    private val options: List<String>
) : (Any) -> Unit {
    override fun invoke(selectedValue: Any) {
        val index = options.indexOf(selectedValue)
        AppSettings.webPageFontSize = zoomScales[index]
        TabManager.tabs.forEach { tab ->
            (tab.webView?.settings ?: return@forEach).textZoom =
                AppSettings.webPageFontSize
        }
    }
}
