/*
 * Resource client for one tab's XWalkView that passes load progress and HTTP auth requests to the
 * tab's delegate, sends load and SSL errors to a save dialog or an error page, and decides for
 * each navigation whether the view loads the URL itself. The tab is held weakly and looked up
 * again on each callback. Navigation decisions share state kept in UrlSchemes: a scheme set, an
 * SSL host set, a current URL, and a (tab hash, URL) pair. shouldOverrideUrlLoading checks rules
 * in a fixed order: special URLs, site configs, non-web schemes, then search-engine and
 * open-in-new-tab rules for web URLs.
 */
package alook.browser.tab

import alook.browser.AppGlobals
import alook.browser.isSpecialUrl
import alook.browser.isWebUrl
import alook.browser.UiUtils.runDelayed
import alook.browser.stripHostPrefix
import alook.browser.toUri
import alook.browser.unquote
import alook.browser.misc.containsHostMatch
import alook.browser.misc.hostOpenInNewTab
import alook.browser.search.SearchEngines2
import alook.browser.settings.findSiteConfig
import android.content.Intent
import android.net.http.SslError
import android.webkit.ValueCallback
import com.torbelix.xwalk.refactor.XWalkHttpAuthHandler
import com.torbelix.xwalk.refactor.XWalkResourceClient
import com.torbelix.xwalk.refactor.XWalkView
import java.lang.ref.WeakReference
import java.net.URISyntaxException

/**
 * Because tabRef is a WeakReference, this client does not keep the tab reachable, and tabRef.get()
 * may return null in any callback.
 */
class TabWebViewClient(
        private val tabRef: WeakReference<TabController>
) : XWalkResourceClient() {

    /**
     * Called just before openNewTab in the host-match and site-config branches. If the same URL
     * then reaches this tab, the idNamePage check returns true.
     */
    private fun recordOpenedUrl(tab: TabController, url: String) {
        // Pairs the tab's hash with the URL so shouldOverrideUrlLoading can skip loading that URL
        // in this tab, then schedules ClearCachedStateAction after 70 ms.
        UrlSchemes.setIdNameMap(Pair(tab.hashCode(), url))
        runDelayed(70L, ClearCachedStateAction)
    }

    /**
     * unquote runs before the isWebUrl(false) check. A null result or a non-web href leaves the
     * tab unchanged.
     */
    private fun handleTabSelectHref(tab: TabController, result: String?) {
        // result is the href string
        var href: String? = result
        if (href != null) {
            href = href.unquote()
        }
        href?.let {
            if (it.isWebUrl(false)) {
                tab.searchOrLoad(it)
            }
        }
    }

    override fun onProgressChanged(view: XWalkView, progressInPercent: Int) {
        tabRef.get()?.let { tab ->
            tab.progress = progressInPercent
            tab.delegate?.onLoadProgress(tab, view, progressInPercent)
        }
    }

    override fun onReceivedHttpAuthRequest(view: XWalkView?, handler: XWalkHttpAuthHandler?, host: String?, realm: String?) {
        // Both must be present to forward; the last delegate argument is always null here.
        if (view == null || handler == null) return
        tabRef.get()?.let { tab ->
            tab.delegate?.onReceivedHttpAuthRequest(tab, view, handler, host, realm, null)
        }
    }

    override fun onReceivedLoadError(view: XWalkView?, errorCode: Int, description: String?, failingUrl: String?) {
        val tab = tabRef.get() ?: return
        if (failingUrl.isNullOrEmpty()) return

        // Error -1 on a URL other than the current download name goes to the save dialog
        if (errorCode == -1 && tab.downloadName != failingUrl) {
            // The failing URL is recorded, so a second -1 error for the same URL goes to the error
            // page instead of reopening the dialog.
            tab.downloadName = failingUrl
            tab.showSaveDialog()
        } else {
            tab.loadErrorPage(failingUrl, errorCode, description)
        }
    }

    override fun onReceivedSslError(view: XWalkView?, callback: ValueCallback<Boolean>?, e: SslError?) {
        val errorType = e?.primaryError

        // Error 2 on the current page's URL, for a host not in the host set
        if (e != null && errorType == 2 && e.url == view?.url && (UrlSchemes.getHostSet()?.contains(e.url?.let { it.toUri().host }) != true)) {
            // The tab may already be gone; the callback is still answered below.
            val tab = tabRef.get()
            tab?.sslErrorCode = errorType

            // false rejects the certificate, and then the error page is shown with code 0 and an
            // empty description.
            callback?.onReceiveValue(false)
            // Show error page for SSL error
            val failingUrl = e.url
            if (!failingUrl.isNullOrEmpty()) {
                tabRef.get()?.loadErrorPage(failingUrl, 0, "")
            }
        } else {
            // Any other SSL error, or a host in the set, gets the default handling.
            super.onReceivedSslError(view, callback, e)
        }
    }

    @Throws(URISyntaxException::class)
    override fun shouldOverrideUrlLoading(view: XWalkView, url: String?,
                                          hasUserGesture: Boolean, isReload: Boolean, isRedirect: Boolean, isMainFrame: Boolean, pageTransition: Int): Boolean {
        // Return: true if we handled/blocked it. false to let WebView handle it normally.
        if (url.isNullOrEmpty()) return false

        // Special URLs are left to the WebView
        if (url.isSpecialUrl) return false

        // Once the tab is gone, every remaining navigation is blocked.
        val tab = tabRef.get() ?: return true

        val newUrl = url.toUri()
        val siteSettings = newUrl.host?.let { host ->
            host.findSiteConfig()
        }

        // A matching site config that has autoplay off blocks the navigation and sets
        // the title to its host name.
        if (siteSettings != null && !siteSettings.autoplay) {
            tab.delegate?.onPageTitleChanged(tab, siteSettings.host)
            return true
        }

        val isHttpOrHttps = url.isWebUrl(true)
        if (!isHttpOrHttps) {
            // A URL without a scheme is checked as "" against the scheme set below.
            val scheme = newUrl.scheme ?: ""

            // Deep links using the Baidu app schemes
            if (isMainFrame && SearchEngines2.baiduBoxProcess) {
                 if (scheme == "baiduboxapp" || scheme == "baiduboxlite" || scheme == "search") {
                      // Prefers the url parameter inside the next URL. For example, when next
                      // carries url=http…, fromNext is true and the page opens in a new tab; when
                      // only the outer URL has url=http…, it loads in this tab.
                      val nextParam = newUrl.getQueryParameter("next")?.toUri()
                      var nextUrl = nextParam?.getQueryParameter("url")

                      val fromNext = !nextUrl.isNullOrEmpty()
                      if (!fromNext) {
                           nextUrl = newUrl.getQueryParameter("url")
                      }

                      if (!nextUrl.isNullOrEmpty() && nextUrl.startsWith("http")) {
                           // Remembered so that the Baidu branch below does not open this same URL
                           // in yet another tab.
                           UrlSchemes.setCurrentUrl(nextUrl)
                           if (fromNext) {
                               AppGlobals.currentActivity?.openNewTab(nextUrl, tab)
                           } else {
                               tab.searchOrLoad(nextUrl)
                           }
                      } else if (newUrl.path == "/appTab/select" && newUrl.getQueryParameter("item") != "home") {
                          // The href is read asynchronously from a page variable. true is returned
                          // before this callback runs.
                          view.evaluateJavascript("window.__aLastTouchHref__") { result ->
                              handleTabSelectHref(tab, result)
                          }
                      }
                      // All three schemes are consumed, even when nothing was loaded.
                      return true
                 }
            }

            // Schemes in the set are left to the WebView; any other is sent out as an intent
            if (UrlSchemes.getSchemes().contains(scheme)) {
                return false
            } else {
                // For app-specific intents
                val intent = try {
                    Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                } catch (e: URISyntaxException) {
                    // A URI that cannot be parsed is blocked rather than passed to the view.
                    return true
                }
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                // Clearing the component and the selector stops the page from naming a fixed
                // target; the intent resolves only through its action, data and category.
                intent.component = null
                intent.selector = null
                intent.putExtra("com.android.browser.application_id", AppGlobals.packageName)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // The delegate receives the intent with both the link and the current page URL;
                // this client never starts it.
                tab.delegate?.onDownloadRequested(tab, intent, url, view.url)
                return true
            }
        }

        // Standard HTTP/HTTPS handling
        val currentUrlStr = view.url ?: return false
        // Navigating to the current URL is left to the view.
        if (currentUrlStr == url) return false
        val currentUri = currentUrlStr.toUri()
        val currentHost = currentUri.host
        if (currentHost.isNullOrEmpty()) return false // Can't determine host of current page

        // SogouEngine
        if (isRedirect && (currentHost == "wap.sogou.com" || currentHost == "m.sogou.com")) {
            val query = SearchEngines2.sogouEngine.extractQuery(url)
            if (query.isNullOrEmpty() && url.toUri().stripHostPrefix() != "sogou.com") {
                AppGlobals.currentActivity?.openNewTab(url, tab)
                return true
            }
        }
        // The remaining rules apply only to main-frame navigations that are not redirects.
        if (isMainFrame && !isRedirect) {
            if (currentHost == "so.toutiao.com") {
                val query = SearchEngines2.toutiaoEngine.extractQuery(url)
                if (query.isNullOrEmpty()) {
                    AppGlobals.currentActivity?.openNewTab(url, tab)
                    return true
                }
            }

            // Baidu handling
            val queryCurrent = SearchEngines2.baiduZhEngine.extractQuery(currentUrlStr)
            // This applies when the current page is a results page (it has a query and its path is
            // not /baidu.php). A target with no query, or one on /baidu.php, opens in a new tab
            // unless it equals the URL stored from a deep link. The stored URL is cleared in both
            // cases.
            if (!queryCurrent.isNullOrEmpty() && currentUri.path != "/baidu.php") {
                val querySelf = SearchEngines2.baiduZhEngine.extractQuery(url)
                if (querySelf.isNullOrEmpty() || url.toUri().path == "/baidu.php") {
                    if (url != UrlSchemes.getCurrentUrl()) {
                        AppGlobals.currentActivity?.openNewTab(url, tab)
                    }
                    UrlSchemes.setCurrentUrl(null)
                    return true
                }
                // A target that is itself a search stays in this tab and skips the new-tab rules
                // below.
                return false
            }

            // A URL just opened in a new tab from this tab is not loaded here
            val idNamePage = UrlSchemes.getIdNameMap()
            if (idNamePage != null && idNamePage.first == tab.hashCode()) {
                 if (idNamePage.second == url) return true
            }

            // Applies only to the foreground tab, and only when pageTransition is not that value.
            if (pageTransition != 0x40000000 && tab === TabManager.currentTab) {
                val history = view.navigationHistory
                // A null history is handled like a non-empty one; only an empty history skips the
                // new-tab rules.
                if (history == null || history.size() != 0) {
                    if (containsHostMatch(currentHost, hostOpenInNewTab)) {
                        recordOpenedUrl(tab, url)
                        AppGlobals.currentActivity?.openNewTab(url, tab)
                        return true
                    } else {
                        val config = currentHost.findSiteConfig()
                        // A site config with js enabled sends the link to a new tab, like the host
                        // list above.
                        if (config != null && config.js) {
                             recordOpenedUrl(tab, url)
                             AppGlobals.currentActivity?.openNewTab(url, tab)
                             return true
                        }
                    }
                }
            }
        }

        // All other web navigations load in this tab.
        return false
    }
}
