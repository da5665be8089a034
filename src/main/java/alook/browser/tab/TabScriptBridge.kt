package alook.browser.tab

import alook.browser.buildRequestHeaders
import alook.browser.AppGlobals
import alook.browser.DarkModeManager
import alook.browser.SiteFilter
import alook.browser.base64Decode
import alook.browser.base64DecodeBytes
import alook.browser.md52
import alook.browser.parseJsonObject
import alook.browser.tmpDir
import alook.browser.toLower
import alook.browser.toUri
import alook.browser.uniqueFile
import alook.browser.urlDecode
import alook.browser.misc.baiduNextClickConfirm
import alook.browser.misc.containsHostMatch
import alook.browser.misc.hasClickCloseBanner
import alook.browser.misc.hasClickShowMore
import alook.browser.misc.hostDisableFrameFloating
import alook.browser.misc.isDarkDisabledHost
import alook.browser.misc.isVideoDisabledForHost
import alook.browser.misc.videoWaitForPlayEventHosts
import alook.browser.menu.MenuItems
import alook.browser.search.SearchEngines2
import alook.browser.settings.SiteSettingsUtil
import alook.browser.utils.JsonUtils
import alook.browser.utils.LanguageUtils
import alook.browser.video.FloatingVideo
import indi.liyi.viewer.h

import android.webkit.URLUtil

import com.google.android.exoplayer2.text.webvtt.n
import com.google.android.exoplayer2.text.webvtt.p

import java.io.File
import java.lang.ref.WeakReference

import org.jetbrains.anko.runOnUiThread
import org.json.JSONException
import org.xwalk.core.JavascriptInterface

class TabScriptBridge(private val tabRef: WeakReference<TabController>) {

    private fun notifyBlobSaved(tab: TabController, file: File) {
        AppGlobals.withAppContext(TabFileShareAction(tab, file))
    }

    @JavascriptInterface
    fun addon(msg: String) {
        val addon = urlDecode(base64Decode(msg))
        val obj = parseJsonObject(addon) ?: return
        val codeB64 = JsonUtils.getOptString(obj, "code")
        val code = codeB64?.let { base64Decode(it) }
        if (code.isNullOrEmpty()) return
        AppGlobals.appContext.runOnUiThread(ExternalOpenAction(obj, code))
    }

    @JavascriptInterface
    fun allFrameScriptInjected() {
        val tab = tabRef.get() ?: return
        AppGlobals.appContext.runOnUiThread(TabResetAction(tab))
    }

    @JavascriptInterface
    fun certVisitOnce() {
        val tab = tabRef.get() ?: return
        AppGlobals.appContext.runOnUiThread(WhitelistAddAction(tab))
    }

    @JavascriptInterface
    fun contextMenuMessage(msg: String) {
        val tab = tabRef.get() ?: return
        val obj = parseJsonObject(msg) ?: return
        val action = JsonUtils.getOptString(obj, "action")
        if (!action.isNullOrEmpty()) {
            when (action) {
                "DOMContentLoaded" -> AppGlobals.appContext.runOnUiThread(TabSetupAction(tab))
                "iFrameDOMContentLoaded" -> AppGlobals.appContext.runOnUiThread(SendConfigAction(tab))
                "nextClickConfirm" -> baiduNextClickConfirm = true
                "resetNextClickConfirm" -> baiduNextClickConfirm = false
                "baiduCloseBanner" -> hasClickCloseBanner = true
                "baiduShowMore" -> hasClickShowMore = true
                "autoClickShowMore" -> AppGlobals.logEvent("AutoClickShowMore")
            }
            return
        }

        val title = JsonUtils.getOptString(obj, "title")
        val referrer = JsonUtils.getOptString(obj, "referrer")
        val ua = JsonUtils.getOptString(obj, "ua")
        val gallery = JsonUtils.getOptString(obj, "galleryNext")
        if (!gallery.isNullOrEmpty()) return

        val frameImages = JsonUtils.getOptJsonArray(obj, "frameImages")
        if (frameImages != null) {
            val headers = buildRequestHeaders(ua, referrer)
            val activity = AppGlobals.currentActivity
            if (activity != null) {
                val items = java.util.ArrayList<h>()
                for (url in JsonUtils.toStringList(frameImages)) {
                    items.add(h(url, title, headers))
                }
                activity.setImageItems(items)
            }
            return
        }

        val bigImageCount = JsonUtils.getOptInt(obj, "bigImageCount") ?: 0
        if (bigImageCount > 0) {
            if (tab == TabManager.currentTab) {
                AppGlobals.appContext.runOnUiThread(RunOnUiThreadAction)
            }
            return
        }

        val link = JsonUtils.getOptString(obj, "link")
        val alt = JsonUtils.getOptString(obj, "textContent")
        val image = JsonUtils.getOptString(obj, "image")
        val images = JsonUtils.toStringList(JsonUtils.getOptJsonArray(obj, "images"))
        val x = JsonUtils.getOptInt(obj, "x")
        val y = JsonUtils.getOptInt(obj, "y")

        if (link.isNullOrEmpty() && image.isNullOrEmpty()) {
            tab.hitTestInfo = null
        } else {
            tab.hitTestInfo = Elements(link, image, x, y, images, title, alt, referrer, ua)
        }
    }

    @JavascriptInterface
    fun downloadBlob(msg: String) {
        val tab = tabRef.get() ?: return
        val obj = parseJsonObject(msg) ?: return
        val blobUrl = JsonUtils.getOptString(obj, "url") ?: return
        val result = JsonUtils.getOptString(obj, "result").takeUnless { it.isNullOrEmpty() } ?: return
        val mimeType = JsonUtils.getOptString(obj, "mimeType") ?: "text/plain"
        var filename = URLUtil.guessFileName(blobUrl, null, mimeType)
        if (filename.isNullOrEmpty()) {
            val suffix = if (mimeType == "text/plain") "txt" else mimeType.split("/").last()
            filename = md52(blobUrl) + "." + suffix
        }
        val save = tmpDir.uniqueFile(filename)
        if (result.startsWith("data:")) {
            var data = result
            val parts = data.split(",", limit = 2)
            if (parts.size == 2) {
                data = parts[1]
            }
            if (parts[0].contains("base64")) {
                save.writeBytes(data.base64DecodeBytes())
            } else {
                save.writeText(data)
            }
        } else {
            save.writeText(result)
        }
        notifyBlobSaved(tab, save)
    }

    @JavascriptInterface
    fun getThemeConfig(host: String?): String {
        var darkDisabled = false
        var nightMode = DarkModeManager.isNightModeOrPureBlack()
        if (nightMode) {
            darkDisabled = isDarkDisabledHost(host)
            nightMode = !darkDisabled
        }
        return "$nightMode==${DarkModeManager.isDarkPureBlackActive()}==${DarkModeManager.isGreenMode()}==${DarkModeManager.isDarkPureBlack()}==$darkDisabled"
    }

    @JavascriptInterface
    @Throws(JSONException::class)
    fun getVideoConfig(msg: String): String {
        val config = parseJsonObject(msg) ?: return "==false==false==false"
        val isMainFrame = JsonUtils.getOptBoolean(config, "isMainFrame") ?: true
        val href = JsonUtils.getOptString(config, "href") ?: ""
        if (isMainFrame) {
            if (SiteFilter.isUrlBlocked(href)) return "==false==false==false"
        } else {
            if (SiteFilter.isHostBlocked(href, true)) return "==false==false==false"
        }
        var disableAutoFloating = false
        val tab = tabRef.get()
        val url = if (isMainFrame && href.isNotEmpty()) href else (tab?.pendingUrl)
            ?: return "==false==false==false"
        val uri = url.toUri()
        val host = uri.host
        if (host.isNullOrEmpty()) return "==false==false==false"

        var enable = false
        if (MenuItems.isVideoFloatingEnabled()) {
            val current = tabRef.get()
            enable = current != null && !current.isPopupBlocked()
        }
        if (enable && host == "m.baidu.com") {
            enable = SearchEngines2.baiduZhEngine.parseSearchUrl(url) == null || (url.contains("pd=video_page") && !url.contains("atn=vertical"))
        } else if (enable) {
            if (isVideoDisabledForHost(host, tabRef.get()!!.isDesktopMode())) enable = false
        }

        if (enable && host == "www.xvideos.com") {
            enable = uri.path?.startsWith("/video") == true
        }

        if (enable) {
            enable = SiteSettingsUtil.findSiteConfigCached(host)?.checkTrackerBlocking() ?: true
        }

        if (enable) {
            if (!isMainFrame) {
                enable = !containsHostMatch(host, hostDisableFrameFloating)
                disableAutoFloating = !enable
            }
        }

        val autoPlay = videoWaitForPlayEventHosts.contains(host)
        return "$host==$enable==$autoPlay==$disableAutoFloating"
    }

    @JavascriptInterface
    fun isReaderService(): Boolean = false

    @JavascriptInterface
    fun loginMessage(msg: String) {
        val tab = tabRef.get() ?: return
        AppGlobals.appContext.runOnUiThread(TabUrlDispatchAction(tab, msg))
    }

    @JavascriptInterface
    fun onScroll() {
        tabRef.get()?.webView?.stopSwipe(true)
    }

    @JavascriptInterface
    fun onTouchStart() {
        val tab = tabRef.get() ?: return
        tab.hitTestInfo = null
    }

    @JavascriptInterface
    fun postMessage(msg: String) {
        AppGlobals.appContext.runOnUiThread(JsLoadStatusHandler(msg))
    }

    @JavascriptInterface
    fun readerMessage(msg: String) {
        val tab = tabRef.get() ?: return
        val obj = parseJsonObject(msg) ?: return
        val type = JsonUtils.getOptString(obj, "Type") ?: return
        val value = JsonUtils.getOptString(obj, "Value") ?: return
        AppGlobals.appContext.runOnUiThread(TabEventHandler(type, tab, value))
    }

    @JavascriptInterface
    fun reload() {
        val tab = tabRef.get() ?: return
        tab.showSaveDialog()
    }

    @JavascriptInterface
    fun touchAdMark() {
        val tab = tabRef.get() ?: return
        AppGlobals.appContext.runOnUiThread(TabAttachCallback(tab))
    }

    @JavascriptInterface
    fun verticalVideo() {
        AppGlobals.appContext.runOnUiThread(TabResumeCallback(this))
    }

    @JavascriptInterface
    @Throws(JSONException::class)
    fun videoMessage(msg: String) {
        val tab = tabRef.get() ?: return
        if (msg == "pushState" || msg == "replaceState" || msg == "popstate") {
            tab.setNavigating(true)
            return
        }
        val config = parseJsonObject(msg) ?: return
        val isMainFrame = JsonUtils.getOptBoolean(config, "isMainFrame") ?: true
        var url = JsonUtils.getOptString(config, "href") ?: ""
        var pendingUrl = tab.pendingUrl ?: ""
        if (isMainFrame) {
            if (url.isEmpty()) url = pendingUrl
            pendingUrl = url
            if (SiteFilter.isUrlBlocked(url)) return
        } else {
            if (SiteFilter.isHostBlocked(url, true)) return
        }
        val src = JsonUtils.getOptString(config, "src") ?: return
        if (src.isEmpty() || src.toUri().scheme == "data") return
        val reader = tab.isReaderEnabled() || JsonUtils.getOptString(config, "msgId") == "play"
        var title = JsonUtils.getOptString(config, "title") ?: ""
        val autoPlayValue = JsonUtils.getOptInt(config, "autoPlay")
        val autoPlay = autoPlayValue == 1 && pendingUrl.toUri().host != "m.weibo.cn"
        val referer = JsonUtils.getOptString(config, "referer") ?: ""
        if (!isMainFrame && !tab.typedUrl.isNullOrEmpty()) {
            title = tab.typedUrl ?: ""
        } else if (title.isEmpty()) {
            title = tab.typedUrl ?: ""
        }
        val videoEnable = JsonUtils.getOptBoolean(config, "videoEnable") ?: true
        val video = JsonUtils.getOptBoolean(config, "video") ?: true
        val cues = JsonUtils.getOptJsonArray(config, "cues")
        val subtitles = HashMap<String, p>()
        var defaultSubtitle: String? = null
        if (cues != null) {
            val len = cues.length()
            for (i in 0 until len) {
                try {
                    val cue = cues.getJSONObject(i)
                    val contentB64 = JsonUtils.getOptString(cue, "content")
                    val content = contentB64?.let { base64Decode(it) }
                    if (content.isNullOrEmpty()) continue
                    val contentBytes = content.toByteArray(Charsets.UTF_8)
                    val subtitle = n().z(contentBytes, contentBytes.size, false)
                    if (subtitle !is p || subtitle.d() == 0) continue
                    val def = JsonUtils.getOptBoolean(cue, "default") ?: false
                    val label = JsonUtils.getOptString(cue, "label")
                    if (!label.isNullOrEmpty()) {
                        subtitles[label] = subtitle
                        if (def) defaultSubtitle = label
                    } else {
                        val srclang = JsonUtils.getOptString(cue, "srclang")
                        if (srclang.isNullOrEmpty()) continue
                        val lang = srclang.toLower()
                        var added = false
                        // Map the track language to every known language whose codes match it
                        for (key in LanguageUtils.languageCodes.keys) {
                            for (c in LanguageUtils.languageCodes[key]!!) {
                                if (c.toLower() == lang) {
                                    subtitles[key] = subtitle
                                    if (def) defaultSubtitle = key
                                    added = true
                                    break
                                }
                            }
                        }
                        if (!added) {
                            subtitles[srclang] = subtitle
                            if (def) defaultSubtitle = srclang
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        AppGlobals.appContext.runOnUiThread(TabUserAgentCallback(tab, src, reader, title, autoPlay, pendingUrl, referer, videoEnable, video, subtitles, defaultSubtitle))
    }

    @JavascriptInterface
    fun videoPlayRate(): Float {
        return FloatingVideo.playRate()
    }
}
