/*
 * Drives one off-screen XWalkView that loads pages, exposes this object to their scripts as
 * __alook__, and receives the extracted result through readerHelperMessage. showReader either
 * creates the view and loads a URL, or, for the next-page button URL, asks the loaded page's
 * script for the next page. Each non-empty result is cached by URL, recorded as a site outside
 * private mode, and handed to the weakly referenced reader tab when the reader is visible. destroy
 * releases the view, so the next showReader builds a new one.
 */
package alook.browser.reader

import alook.browser.AppGlobals
import alook.browser.decodeJsonObject
import alook.browser.model.SiteRepository
import alook.browser.runOnMainThread
import alook.browser.setVisibleOrInvisible
import alook.browser.settings.AppSettings
import alook.browser.tab.PrivateMode
import alook.browser.tab.TabController
import alook.browser.utils.getOptString
import android.widget.FrameLayout
import com.torbelix.xwalk.refactor.XWalkResourceClient
import com.torbelix.xwalk.refactor.XWalkUIClient
import com.torbelix.xwalk.refactor.XWalkView
import java.lang.ref.WeakReference
import org.jetbrains.anko.runOnUiThread
import org.xwalk.core.JavascriptInterface

object ReaderService {
    var webView: XWalkView? = null
        private set
    var loading = false
    /**
     * When false, readerHelperMessage still records the site but delivers nothing to the tab.
     */
    var readerVisible = true
        private set
    /**
     * Once the tab is collected, get() yields null and results and errors are dropped.
     */
    var readerTabRef: WeakReference<TabController>? = null
        private set
    var currentUrl: String? = null

    private fun onNextPageInfo(view: XWalkView, msg: String?) {
        // Null or malformed messages are ignored.
        val result = msg.decodeJsonObject() ?: return
        val nextUrl = result.getOptString("next")

        // With no next URL the helper view is reloaded; otherwise the page script loads the next
        // page and reports whether it succeeded.
        if (nextUrl.isNullOrEmpty()) {
            view.reload(1)
        } else {
            view.evaluateJavascript("window.__firefox__.loadNextPage()") { id ->
                onNextPageLoaded(id)
            }
        }
    }

    private fun onNextPageLoaded(msg: String?) {
        // The script result arrives as a string, so only the literal "true" counts as success;
        // anything else marks an error on the tab.
        if (msg != "true") {
            readerTabRef?.get()?.setNextPageError(true, "")
        }
    }

    private fun createResourceClient(): XWalkResourceClient {
        return ReadabilityProgressClient()
    }

    private fun createUiClient(view: XWalkView): XWalkUIClient {
        return ReadabilityUiClient(view)
    }

    @JavascriptInterface
    fun isReaderService(): Boolean {
        return true
    }

    fun destroy() {
        webView?.let {
            it.stopLoading()
            // The interface is removed before destroy, and webView is cleared afterwards so later
            // calls see no view.
            it.removeJavascriptInterface("__alook__")
            it.runOnMainThread()
            it.destroy()
        }
        webView = null
    }

    fun stopLoading() {
        webView?.stopLoading()
    }

    fun showReader(readerTab: TabController, url: String, visible: Boolean) {
        readerVisible = visible

        // The next-button URL is a marker, not a page to load: it reuses the existing view and
        // leaves readerTabRef unchanged.
        if (url == ReaderModeButtons.getReadModeNextButton()) {
            val webView = webView
            if (webView == null) {
                // With no view there is no loaded page to continue from.
                readerTab.setNextPageError(true, "")
            } else {
                webView.setVisibleOrInvisible(true)
                webView.evaluateJavascript("window.__firefox__.getNextPageAndIndexURL()") { id ->
                    onNextPageInfo(webView, id)
                }
            }
            return
        }

        readerTabRef = WeakReference(readerTab)

        if (webView == null) {
            val view = XWalkView(AppGlobals.currentActivity)
            view.addJavascriptInterface(this, "__alook__")
            view.setResourceClient(createResourceClient())
            view.setUIClient(createUiClient(view))
            view.setDownloadListener(null)
            webView = view

            // Without an activity container the view is kept but not attached, and the method
            // returns before loading the URL.
            val container = AppGlobals.currentActivity?.getWebViewContainer()
                ?: return

            // Place the helper view just outside the visible area of the container
            val lp = FrameLayout.LayoutParams(container.width, container.height)
            // Same size as the container but shifted one full width sideways; for a 1080-wide
            // container the start margin is 1080.
            lp.marginStart = container.width
            container.addView(view, lp)
        }

        // Settings are reapplied on every call, so the tab's current desktop mode applies to each
        // load.
        TabController.setupWebView(webView, readerTab.desktopMode)
        webView?.loadUrl(url)
    }

    @JavascriptInterface
    fun readerHelperMessage(msg: String) {
        // JavaScript interface calls do not arrive on the UI thread, so the work is posted there.
        AppGlobals.appContext.runOnUiThread {
            val readabilityResult = ReadabilityResult(msg.decodeJsonObject())

            if (readabilityResult.content.length > 0 && !PrivateMode.isPrivateMode()) {
                SiteRepository.findOrCreateSite(webView?.url, webView?.title, currentUrl)
            }

            if (!readerVisible) return@runOnUiThread
            webView?.evaluateJavascript("window.__firefox__.getNextPageAndIndexURL()") { id ->
                val result = id.decodeJsonObject()
                val nextPage = result?.let { it.getOptString("next") } ?: ""
                val indexPage = result?.let { it.getOptString("index") } ?: ""

                // Empty content is reported as an error carrying the URL, or the index URL when
                // the view has none.
                if (readabilityResult.content.length == 0) {
                    readerTabRef?.get()?.setNextPageError(true, webView?.url ?: indexPage)
                    return@evaluateJavascript
                }
                // The local server's /reader-mode page of this address reads it back.
                ReaderPrefs.cache[webView?.url ?: indexPage] = readabilityResult.apply { nextUrl = nextPage; indexUrl = indexPage }

                // This fragment goes straight to setNextPageContent instead of through buildPage.
                val readerPage = ReaderPageBuilder
                    .fillTemplate(readabilityResult, ReaderPageTemplates.getReaderPageTemplateWithoutParent())
                val title = AppSettings.readerModeAutoConvert
                    .convert(readabilityResult.title)

                readerTabRef?.get()?.setNextPageContent(title, readerPage, nextPage, indexPage, webView?.url ?: "")
                // The helper view stops loading once the content has been handed over.
                stopLoading()
            }
        }
    }

    @JavascriptInterface
    fun getThemeConfig(): String {
        // Returns a fixed value regardless of any setting.
        return "false==false==false==false"
    }

    @JavascriptInterface
    fun getVideoConfig(): String {
        // Also a fixed value, independent of settings.
        return "==true==false=="
    }

    @JavascriptInterface
    fun contextMenuMessage(msg: String) = Unit

    @JavascriptInterface
    fun allFrameScriptInjected() {
        AppGlobals.appContext.runOnUiThread {
            // Runs on the UI thread, passing the helper view to the shared handler.
            TabController.onAllFrameScriptInjected(webView)
        }
    }
}
