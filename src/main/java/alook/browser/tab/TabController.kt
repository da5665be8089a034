/*
 * Holds one browser tab's web view and its per-tab state, creating the view lazily in initWebView
 * and tearing it down in destroy. Navigation requests go straight to the view; if no view exists
 * yet, searchOrLoad parks the URL in queuedUrl. initWebView then loads that URL, unless
 * restoreState finds a saved state file, which takes precedence. Most other methods push settings
 * into the page by evaluating JavaScript against window.__firefox__ helpers, and each does nothing
 * while webView is null. Reader-mode fields (readerState, overrideUrl) change which URL
 * effectiveUrl and displayTitle report.
 */
package alook.browser.tab

import alook.browser.AppConfig
import alook.browser.AppGlobals
import alook.browser.DarkModeManager
import alook.browser.R
import alook.browser.SiteFilter
import alook.browser.homeUrl
import alook.browser.ellipsizeToBytes
import alook.browser.getTabScreenshotDir
import alook.browser.getTabStateDir
import alook.browser.isBaiduUrl
import alook.browser.isBlankUrl
import alook.browser.isDefaultUrl
import alook.browser.isProxyUrl
import alook.browser.getRedirectTarget
import alook.browser.getUrlParam
import alook.browser.runOnMainThread
import alook.browser.sanitizeFileName
import alook.browser.setHidden
import alook.browser.toUri
import alook.browser.urlDecode
import alook.browser.urlEncode
import alook.browser.misc.baiduConfirmButtonSelector
import alook.browser.misc.baiduNextClickConfirm
import alook.browser.misc.bannerCloseClass
import alook.browser.misc.bannerSelector
import alook.browser.misc.cancelButtonSelector
import alook.browser.misc.hasClickCloseBanner
import alook.browser.misc.hasClickShowMore
import alook.browser.misc.popUpSelector
import alook.browser.misc.showMoreButtonSelector
import alook.browser.misc.showMoreSelector
import alook.browser.model.JsExtension
import alook.browser.search.SearchEngines
import alook.browser.search.SearchEngines2
import alook.browser.reader.ReaderPrefs
import alook.browser.settings.AppSettings
import alook.browser.settings.findSiteConfig
import alook.browser.utils.LanguageUtils
import alook.browser.utils.LanguageUtils.caiyunRestoreScript
import alook.browser.utils.LanguageUtils.caiyunScript
import alook.browser.utils.LanguageUtils.pageTranslateScript
import alook.browser.video.FloatingVideo
import alook.browser.UiUtils

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View

import com.torbelix.xwalk.refactor.XWalkGeolocationPermissions
import com.torbelix.xwalk.refactor.XWalkSettings
import com.torbelix.xwalk.refactor.XWalkView

import java.io.File
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.util.UUID

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.runOnUiThread

/**
 * The parent is kept only through the weak parentRef. Its desktopMode is copied once, when
 * desktopMode is initialized.
 */
class TabController(val isPrivate: Boolean, parent: TabController?, val delegate: TabWebViewDelegate?) {

    /**
     * Assigned only in initWebView and set back to null in destroy; every later call on it is
     * null-safe.
     */
    var webView: TabWebView? = null
        private set
    var typedUrl: String? = null
    var sslErrorCode: Int? = null
    var fullscreenRequested = false
    /**
     * Random per controller. It names the file that restoreState reads from the tab state
     * directory.
     */
    var tabId = UUID.randomUUID().toString()
    /**
     * Origin and callback of a pending geolocation request; invokeGeoCallback answers it with a
     * denial.
     */
    private var geolocationCallback: Pair<String, XWalkGeolocationPermissions.Callback>? = null
    var geoCallback: Pair<String, XWalkGeolocationPermissions.Callback>?
        get() = this.geolocationCallback
        set(value) { this.geolocationCallback = value }

    /**
     * Uses the same tabId-based name as restoreState's file, but inside the screenshot directory.
     */
    val stateFile: File get() = File(getTabScreenshotDir(), tabId)
    val parentRef = parent?.let { WeakReference(it) }
    /**
     * Empty string when there is no view or the view reports no URL.
     */
    val currentUrl: String
        get() = webView?.url ?: ""
    val host: String? get() = webView?.url?.toUri()?.getHost()
    val pendingHost: String? get() = pendingUrl?.toUri()?.getHost()
    val isDefaultPage: Boolean get() = currentUrl.isDefaultUrl()
    val effectiveUrl: String
        get() {
            // While reader mode is Active and a next page has set overrideUrl, that URL is
            // reported instead of the view's URL.
            if (readerState == TabState.Active && overrideUrl?.isNotEmpty() == true) {
                return overrideUrl!!
            }
            // Fallback chain: the redirect target, then the getUrlParam value, then the raw URL. A
            // result that isBlankUrl becomes "".
            var url = currentUrl.getRedirectTarget()
            url = url ?: currentUrl.getUrlParam
            url = url ?: currentUrl
            if (url.isBlankUrl()) return ""
            return if (url.isBlankUrl()) "" else url
        }

    // A typed title (unless it points to the local server), else the search keyword or the decoded URL
    val displayTitle: String
        get() {
            val title = typedUrl
            if (!title.isNullOrEmpty() && !title.startsWith("127.0.0.1")) {
                return title
            }
            var result = effectiveUrl.urlDecode()
            // If the default engine recognises the decoded URL as one of its result pages, the
            // extracted query replaces it. A results page therefore shows the search words rather
            // than the URL.
            val keyword = SearchEngines.getDefaultEngine().extractQuery(result)
            if (!keyword.isNullOrEmpty()) {
                result = keyword
            }
            return result
        }

    fun goBack() {
        // Set before asking the view to move back; goForward sets it the same way, and nothing in
        // this class clears it.
        navigating = true
        this.webView?.goBack()
    }

    /** The article's next page as the reader found it: forward goes there with no forward history while "prefer next page" is on. */
    val preferredNextPage: String? get() = ReaderPrefs.cache[effectiveUrl]?.nextUrl?.takeIf { AppSettings.isPreferNextPage && it.isNotEmpty() }

    fun goForward() {
        // With no forward history, a preferred next page is loaded through searchOrLoad and the
        // method returns. Without one, the check below fails too and nothing happens.
        if (!canGoForward()) preferredNextPage?.let { return searchOrLoad(it) }
        if (canGoForward()) {
            navigating = true
            this.webView?.goForward()
        }
    }

    fun stopLoading() {
        webView?.stopLoading()
    }

    fun toggleDesktopMode(url: String? = null) {
        // The mode is flipped and the user agent is applied to the existing view before any
        // reload. With no URL, one host whose path contains "wap" is sent to its root page. Every
        // other case shows the reload-or-redirect action.
        desktopMode = !desktopMode
        WebViewSettingsHelper.instance.applyUserAgent(webView, desktopMode)
        if (url.isNullOrEmpty()) {
            if (desktopMode) {
                val currentTempUrl = webView?.url
                val uri = if(webView != null && currentTempUrl != null) currentTempUrl.toUri() else null
                val host = uri?.host
                if (host == "pan.baidu.com" && uri?.path?.contains("wap") == true) {
                    searchOrLoad("https://pan.baidu.com/")
                    return
                }
            }
            showSaveDialog()
            return
        }
        searchOrLoad(url)
    }

    /**
     * Entry URLs found in the SearchEngines2 host lists are rewritten to fixed start pages
     * carrying an ID parameter, and an analytics event is logged. For example, a URL in the first
     * list becomes the www form with tn= while desktopMode is true, and the m. form with from=
     * otherwise.
     */
    fun searchOrLoad(finalUrl : String?) {
        var finalUrl = finalUrl ?: return
        if (SearchEngines2.baiduHosts.contains(finalUrl)) {
            if (desktopMode) {
                AppGlobals.logEvent("Baidu_PC")
                finalUrl = "https://www.baidu.com/?tn=" + SearchEngines2.urlBaiduWWWId
            } else {
                AppGlobals.logEvent("Baidu_Mobile")
                finalUrl = "https://m.baidu.com/?from=" + SearchEngines2.pickUrlBaiduId()
            }
        } else if (SearchEngines2.sogouHosts.contains(finalUrl)) {
            AppGlobals.logEvent("Sougo")
            finalUrl = "https://www.sogou.com/?bid=" + SearchEngines2.sogouId
        } else if (SearchEngines2.shenmaHosts.contains(finalUrl)) {
            AppGlobals.logEvent("Shenma")
            finalUrl = "https://yz.m.sm.cn/?from=" + SearchEngines2.shenmaId
        } else if (finalUrl == SearchEngines2.toutiaoUrl) {
            AppGlobals.logEvent("Toutiao")
            finalUrl = "https://so.toutiao.com/search?pd=synthesis&traffic_source=" + SearchEngines2.toutiaoId + "&original_source=" + SearchEngines2.toutiaoSource + "&source=client"
        }
        // Cleared on every load request, so a name set for an earlier download does not carry
        // over.
        downloadName = null
        // Without a web view yet, the URL waits for initWebView.
        if (webView == null) queuedUrl = finalUrl
        this.webView?.loadUrl(finalUrl)
    }


    /**
     * Both history checks report false when there is no view.
     */
    fun canGoBack(): Boolean = webView?.canGoBack() ?: false

    fun canGoForward(): Boolean = webView?.canGoForward() ?: false

    /**
     * The bitmap is nulled after recycle so no caller can draw a recycled bitmap.
     */
    fun recycleFavicon() {
        favicon?.recycle()
        favicon = null
    }

    /**
     * Calling it again once a view exists does nothing. With disk set, saved state is restored
     * before any queued URL is considered.
     */
    fun initWebView(context: Context, disk: Boolean) {
        if (webView != null) {
            return
        }
        // Every client and listener gets this weak reference, so none of them keeps the controller
        // strongly reachable.
        val ref = WeakReference(this)

        // The default user agent is set before the view is created; the view then gets the same
        // mode applied directly below.
        XWalkSettings.setDefaultUserAgent(WebViewSettingsHelper.instance.buildUserAgent(this.desktopMode))
        val view = TabWebView(context)
        if(!AppSettings.isAutoPlayInWebpage) view.settings.setMediaPlaybackRequiresUserGesture(true)
        view.settings.setTextZoom(AppSettings.webPageFontSize)

        // The field is assigned before the clients are attached and before restoreState, so
        // callbacks fired during restore can see the view.
        this.webView = view
        WebViewSettingsHelper.instance.applyUserAgent(view, this.desktopMode)
        view.setXWalkClient(RendererWatchdogClient())
        view.setResourceClient(TabWebViewClient(ref))
        view.setXWalkWebChromeClient(TabWebChromeClient(ref))

        view.setUIClient(TabUiClient(ref, view))
        view.setDownloadListener(TabDownloadListener(ref, context))
        view.setFindListener(TabFindListener(ref))
        // Registered under "__alook__"; destroy removes the same name, so the two strings must
        // match.
        view.addJavascriptInterface(TabScriptBridge(ref), "__alook__")
        view.setOnLongClickListener { v -> handleLongClick(view, this, v) }
        view.enableSwipeRefresh(AppSettings.isPullToRefresh)

        if (disk) {
            this.restoreState(view)
        }
        // The queued URL is loaded once and then cleared. A successful restore has already nulled
        // it. When there is no state file, restore loads homeUrl first and this URL then replaces
        // it.
        queuedUrl?.let { queuedUrl = null; view.loadUrl(it) }
        if (AppGlobals.isDebug) view.enableRemoteDebugging()
    }

    /**
     * Denies any pending geolocation request, then detaches and hides the view before destroying
     * it. Nulling webView afterwards makes all later calls no-ops.
     */
    fun destroy() {
        invokeGeoCallback()
        webView?.let {
            it.setOnLongClickListener(null)
            it.stopLoading()
            it.setHidden( true)
            it.onHide()
            it.removeJavascriptInterface("__alook__")
            it.runOnMainThread()
            it.destroy()
        }
        webView = null
        recycleFavicon()
    }

    fun invokeGeoCallback() {
        val cb = geolocationCallback ?: return
        // Answers with both flags false. The field itself is left set.
        cb.second.invoke(cb.first, false, false)
    }

    // ================== Scripting & Injection ==================

    fun injectDefaultScript() {
        webView?.evaluateJavascript(caiyunScript, null)
    }

    fun injectCustomScript() {
        webView?.evaluateJavascript(pageTranslateScript, null)
    }

    fun injectCaiyunRestoreScript() {
        webView?.evaluateJavascript(caiyunRestoreScript, null)
    }

    fun showSaveDialog() {
        // Runs TabReloadOrRedirectAction on the UI thread through the view's context; nothing runs
        // without a view.
        webView?.context?.runOnUiThread(TabReloadOrRedirectAction(this))
    }

    fun getDownloadNameOrDefault(): String {
        // Name order: page title, then typedUrl, then host if those are null or empty. The result
        // is cut to 45 bytes and made file-safe, and "tmp.jpg" is used only when every source is
        // null.
        var name = webView?.title ?: typedUrl
        if (name.isNullOrEmpty()) {
            name = host
        }
        val fileName = name?.ellipsizeToBytes(45)?.sanitizeFileName()
        return fileName ?: "tmp.jpg"
    }

    /**
     * A missing state file falls back to loading homeUrl and leaves queuedUrl alone.
     */
    private fun restoreState(view: XWalkView) {
        val stateFile = File(getTabStateDir(), this.tabId)
        if (!stateFile.exists()) {
            view.loadUrl(homeUrl)
            return
        }
        // Read before restoreState runs, so the reader page in use before the restore can be
        // reloaded 100 ms after it.
        val savedPage = this.overrideUrl
        // The saved page wins over a URL queued before the view existed.
        queuedUrl = null
        val bundle = Bundle()

        // The file's raw bytes are handed back under the key "XWALKVIEW_STATE".
        bundle.putByteArray("XWALKVIEW_STATE", stateFile.readBytes())
        view.restoreState(bundle)

        if (!savedPage.isNullOrEmpty()) {
            UiUtils.runDelayed(100L, LoadUrlAction(view, savedPage))
        }
    }

    /**
     * A previously stored hitTestInfo takes precedence and is consumed. Otherwise an Elements is
     * built from the hit test only when there is a link or image. The return value tells the view
     * whether the long press was handled.
     */
    private fun handleLongClick(view: TabWebView, tab: TabController, webView: View): Boolean {
        val result = view.getHitTestResult()
        val hasUrl = !result.href.isNullOrBlank() || !result.imgSrc.isNullOrEmpty()
        if (tab.hitTestInfo != null) {
            tab.delegate?.onReceivedSslError(tab, view, tab.hitTestInfo!!)
            tab.hitTestInfo = null
        } else if (hasUrl) {
            tab.delegate?.onReceivedSslError(tab, view,
                Elements(
                    result.href, result.imgSrc, null, null,
                    arrayListOf(), view.title, result.anchorText, view.url, view.userAgentString
                )
            )
        }
        // True only when href is non-blank or imgSrc is non-empty, even when the stored
        // hitTestInfo was the one delivered.
        return hasUrl
    }

    // ================== State variables ==================

    var pendingUrl: String? = null
    var referrer: String? = null
    var popupBlocked: Boolean = false
    var readabilityChecked: Boolean = false
    var overrideUrl: String? = null
    var loadedFromCache: Boolean = false
    var progress: Int = 0
    /**
     * Inherited from the parent at construction, otherwise taken from
     * AppConfig.openNewTabInDesktop.
     */
    var desktopMode: Boolean = if (parent != null) parent.desktopMode else AppConfig.openNewTabInDesktop
    var favicon: Bitmap? = null
        private set
    var historyIndex: Int = 0
    var active: Boolean = true
    var readerEnabled: Boolean = false
    var readerState: TabState = TabState.Unavailable
    var navigating: Boolean = false
    var hitTestInfo: Elements? = null
    var navigationListener: TabInfo? = null
    var restoring: Boolean = false
    var downloadName: String? = null
    var readerModeCallback: (() -> Unit)? = null
    /**
     * URL requested before the view existed; consumed by initWebView or dropped by restoreState.
     */
    private var queuedUrl: String? = null

    fun applyReaderModeSetting() {
        // The disable flag is always sent. forceReaderMode is sent only when reader mode is
        // enabled and the enhanced setting is on.
        this.webView?.evaluateJavascript("window.alookDisableReaderMode = " + AppSettings.isDisableReaderMode, null)
        if (AppSettings.isDisableReaderMode || !AppSettings.isReaderModeEnhanced) {
            return
        }
        this.webView?.evaluateJavascript("window.__firefox__.forceReaderMode = true", null)
    }

    fun checkReadability() {
        // Only asks the page while no reader state has been determined yet.
        if (this.readerState == TabState.Unavailable) {
            this.webView?.evaluateJavascript("window.__firefox__.reader.checkReadability()", null)
        }
    }

    fun scheduleReadability() {
        if (this.readabilityChecked) {
            return
        }
        // Delay is 105 ms in night or pure-black mode, 1 ms otherwise. Setting the flag afterwards
        // makes repeat calls no-ops until something resets readabilityChecked.
        val duration = if (DarkModeManager.isNightModeOrPureBlack()) 105L else 1L
        UiUtils.runDelayed(duration, TabCloseAction(this))
        this.readabilityChecked = true
    }

    fun loadErrorPage(url: String, status: Int, details: String?) {
        var message: String
        // The query carries the status, sslErrorCode (5 when unset), the failed URL, an empty
        // domain and a description.
        val uriBuilder = AppGlobals.mobileUserAgent.toUri()!!.buildUpon()
        uriBuilder.appendQueryParameter("code", status.toString())
        uriBuilder.appendQueryParameter("sslError", (sslErrorCode ?: 5).toString())
        uriBuilder.appendQueryParameter("url", url)
        uriBuilder.appendQueryParameter("domain", "")
        if(details.isNullOrEmpty()) message = UiUtils.getAppString(R.string.unknown_error)
        else message = details

        // For example, details "refused" with status -3 gives "refused -3". Statuses -2, -6, -8
        // and -12 replace this with a fixed string that has no code.
        message = message + " " + status
        when (status) {
            -2 -> {
                message = UiUtils.getAppString(R.string.a_server_with_the_specified_hostname_could_not_be_found_)
            }
            -6 -> {
                message = UiUtils.getAppString(R.string.could_not_connect_to_the_server_)
            }
            -8 -> {
                message = UiUtils.getAppString(R.string.the_request_timed_out_)
            }
            -12 -> {
                message = UiUtils.getAppString(R.string.the_network_connection_was_lost_)
            }
        }
        uriBuilder.appendQueryParameter("description", message)
        val view = this.webView
        // Status 0 loads the error URL as a new entry; any other status uses redirectTo.
        if (status == 0) {
            if (view == null) return
            view.loadUrl(uriBuilder.toString())
        } else {
            if (view == null) return
            view.redirectTo(uriBuilder.toString())
        }
    }

    fun applyTouchToScroll() {
        val isPageOfProxy = webView != null && webView?.getUrl() != null && webView?.getUrl()?.isProxyUrl() == true
        // Enabled by the global touch-scroll setting, or on a proxy page when the reader
        // touch-scroll setting is on. The page-turning rate is passed along in either case.
        var enabled = AppSettings.isScrollPageByTouchPage || (isPageOfProxy && AppSettings.isEnableReaderModeTouchScroll)

        this.webView?.evaluateJavascript("window.__firefox__.setTouchToScrollEnable(" + enabled + ", " + AppSettings.pageTurningRate + ")", null)
    }

    fun applyDesktopViewport() {
        // Only desktop-mode, non-incognito, non-blank pages get the viewport meta.
        if (!this.desktopMode || AppGlobals.incognito || this.currentUrl.isBlankUrl()) {
            return
        }
        // The script checks for its element id first, so repeated calls add at most one meta tag.
        this.webView?.evaluateJavascript("if(document&&!document.getElementById('alook_desktop_meta')){var meta=document.createElement('meta');meta.id='alook_desktop_meta';meta.setAttribute('name','viewport');meta.setAttribute('content','target-densitydpi=400');var o=document.getElementsByTagName('head');if(o.length>0&&o[0].appendChild(meta)){document.body.style.zoom=1}}", null)
    }

    /**
     * runAt selects extensions whose order equals it. Each one runs only if matchesUrl accepts the
     * current URL, and blank or missing URLs run none.
     */
    fun injectJsExtensions(runAt: Int) {
        val view = this.webView ?: return
        val url = view.url
        if (url.isNullOrEmpty() || url.isBlankUrl()) {
            return
        }
        val extensions = JsExtension.getExtensions().filter { it.order == runAt }
        for (extension in extensions) {
            if (extension.matchesUrl(url)) {
                view.evaluateJavascript(extension.script, null)
            }
        }
    }

    fun scrollToBottom() {
        // A very large y offset makes the browser clamp the scroll to the end of the page.
        this.webView?.evaluateJavascript("window.scrollTo(0,99999999)", null)
    }

    fun scrollPageUp() {
        this.webView?.evaluateJavascript("window.scrollBy(0,-window.innerHeight)", null)
    }

    fun scrollPageDown() {
        this.webView?.evaluateJavascript("window.scrollBy(0,window.innerHeight)", null)
    }

    fun closeTab() {
        TabManager.closeTab(this, true)
    }

    fun scrollToTop() {
        this.webView?.evaluateJavascript("window.scrollTo(0,0)", null)
    }

    fun applyAutoClick(enable: Boolean) {
        this.webView?.evaluateJavascript("window.__firefox__.processAutoClick(" + enable + ")", null)
    }

    private fun injectBaiduBanner() {
        // Injected only when the current URL passes isBaiduUrl and bannerCloseClass is non-empty.
        // The values are spliced into the script inside single quotes.
        val isBaidu = webView != null && webView?.getUrl() != null && webView?.getUrl()?.isBaiduUrl == true

        if (isBaidu && bannerCloseClass.isNotEmpty()) {
            webView?.evaluateJavascript(
               "window.__firefox__.setBaiduBannerCloseInfo('" + bannerCloseClass + "'," + hasClickCloseBanner + ",'" + bannerSelector + "')", null
            )
        }
    }

    private fun injectBaiduShowMore() {
        val isBaidu = webView != null && webView?.getUrl() != null && webView?.getUrl()?.isBaiduUrl == true

        // Same URL check as the banner injection, gated on showMoreSelector being non-empty. Seven
        // values are passed to the page helper.
        if(isBaidu && showMoreSelector.isNotEmpty()) {
            webView?.evaluateJavascript(
                "window.__firefox__.setBaiduShowMoreInfo('" + showMoreSelector + "'," + hasClickShowMore + ",'" + showMoreButtonSelector + "','" + popUpSelector + "','" + cancelButtonSelector + "'," + baiduNextClickConfirm + ", '" + baiduConfirmButtonSelector + "')", null
            )
        }
    }

    fun applyDesktopPageSettings() {
        // Element hiding runs first, then both host-specific injections, each of which checks the
        // URL itself.
        WebViewSettingsHelper.instance.injectElementHidingScript(webView)
        injectBaiduBanner()
        injectBaiduShowMore()
    }

    fun setFavicon(value: Bitmap?, commit: Boolean) {
        // commit decides whether the field changes. The background BitmapSaveAction runs for any
        // non-null bitmap either way.
        if (commit) {
            this.favicon = value
        }
        if (value != null) doAsync(task = BitmapSaveAction(value, this))
    }

    fun applyClipboard(enable: Boolean) {
        // Starts from the global setting. If that allows access, the site config's ad flag
        // decides, with true when there is no host or config.
        var shouldEnable = !AppSettings.isDisableAccessClipboard
        if (shouldEnable) {
            val siteConfig = this.host?.findSiteConfig()
            shouldEnable = siteConfig?.ad ?: true
        }
        // The script is sent when forced by enable or when access must be off. For example, enable
        // false with access allowed sends nothing.
        if(enable || !shouldEnable) webView?.evaluateJavascript("window.__firefox__.setClicpboardEnable(" + shouldEnable + ")", null)
    }

    fun injectVConsole(enable: Boolean) {
        webView?.evaluateJavascript("window.__firefox__.addHeadJS('//unpkg.com/vconsole@latest/dist/vconsole.min.js',$enable)",null)
    }

    fun injectEruda(enable: Boolean) {
        webView?.evaluateJavascript("window.__firefox__.addHeadJS('//cdn.jsdelivr.net/npm/eruda',$enable)", null)
    }

    fun applyPlayRate(enable: Boolean) {
        val rate = FloatingVideo.currentSpeed
        // Sent when forced or when the floating video speed is not 1.0, but never on a URL that
        // SiteFilter blocks.
        if (enable || rate != 1.0f) {
            if (SiteFilter.isUrlBlocked(this.webView?.getUrl())) {
                return
            }
            this.webView?.evaluateJavascript("window.__firefox__.setPlayRate(" + rate + ")", null)
        }
    }

    fun applyPageZoom(enable: Boolean) {
        val level = AppSettings.getSiteZoom(this.host)
        // Level 100 with enable false sends nothing. A level missing from zoomScales sends 1.0.
        if (enable || level != 100) {
            val scale = AppSettings.zoomScales.get(level) ?: 1.0
            this.webView?.evaluateJavascript("window.__firefox__.setPageZoom($scale)", null)
        }
    }

    fun forceUpdateTheme() {
        this.webView?.evaluateJavascript("window.__firefox__.forceUpdateTheme()", null)
    }

    fun enableCopyFreely(enable: Boolean) {
        this.webView?.evaluateJavascript("window.__firefox__.copyFreely($enable)", null)
    }

    fun setNextPageContent(title: String, content: String, next: String, index: String, currentPage: String) {
        // Only acts while reader mode is Active. Empty encoded content is reported as an error for
        // the given index page instead.
        if (this.readerState == TabState.Active) {
            val encoded = content.urlEncode()
            if (encoded.isEmpty()) {
                this.setNextPageError(true, index)
                return
            }
            // Makes effectiveUrl, and so displayTitle, report the appended page. Title, next and
            // index go through JSONObject.quote, while the content is URL-encoded inside double
            // quotes.
            this.overrideUrl = currentPage
            this.webView?.evaluateJavascript("window.__firefox__.reader.setNextPageContentAndNewNextPageAndIndexPage(" + JSONObject.quote(title) + ",\"" + encoded + "\"," + JSONObject.quote(next) + "," + JSONObject.quote(index) + ")", null)
        }
    }

    fun setNextPageError(error: Boolean, indexPage: String) {
        if (this.readerState == TabState.Active) {
            // The error flag and quoted index page are passed only while reader mode is Active.
            this.webView?.evaluateJavascript("window.__firefox__.reader.setNextPageErrorAndIndexPage($error,${JSONObject.quote(indexPage)})", null)
        }
    }

    companion object {
        fun setupWebView(view: XWalkView?, desktopMode: Boolean) {
            // Applies the user agent the same way initWebView and toggleDesktopMode do, for a view
            // that has no controller at hand.
            WebViewSettingsHelper.instance.applyUserAgent(view, desktopMode)
        }

        fun onAllFrameScriptInjected(view: XWalkView?) {
            // Asks for a readability check without the readerState guard that checkReadability
            // applies.
            view?.evaluateJavascript("window.__firefox__.reader.checkReadability()", null)
        }
    }
}
