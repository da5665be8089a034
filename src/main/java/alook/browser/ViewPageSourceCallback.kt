/*
 * Shows a page's HTML source: the id goes to a script in the web view, whose result fills a
 * bundled viewer template that is written to a temporary file and opened as a file URL.
 */
package alook.browser

import alook.browser.tab.TabWebView

import android.text.TextUtils
import java.io.File
import alook.browser.UiUtils.getAppString

class ViewPageSourceCallback(private val webView: TabWebView, private val activity: BrowserActivity) : (Int) -> Unit {
    override fun invoke(id: Int) {
        webView.evaluateJavascript("window.__firefox__.outHtml($id)") { result ->
            openPageSource(webView, activity, result)
        }
    }
    companion object {
        private fun openPageSource(webView: TabWebView, activity: BrowserActivity, html: String) {
            // The quoted "%SOURCES%" placeholder, quotes included, is replaced by the raw script
            // result.
            val html2 = "JS/ViewSource.html".readAsset.replace("\"%SOURCES%\"", html)
            // A null or empty page title falls back to the view-source string.
            val title = webView.title.let { if (it.isNullOrEmpty()) getAppString(R.string.view_page_source) else it }
            // The title is HTML-encoded before insertion, and each call overwrites the same
            // temp.html file.
            val file = File(getTmpDir(), "temp.html").apply { writeText(html2.replace("%TITLE%", TextUtils.htmlEncode(title))) }
            activity.openUrl(file.toURI().toString())
        }
    }
}
