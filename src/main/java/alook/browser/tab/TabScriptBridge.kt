/*
 * Receives calls from page scripts through @JavascriptInterface methods and turns them into tab
 * state changes or actions. The owning tab is held only through tabRef, so most methods first
 * resolve it and silently return when it has been collected. Incoming messages are usually JSON
 * strings read with parseJsonObject, and malformed input is dropped without any report. Most work
 * is posted with runOnUiThread, while the config getters answer at once with strings whose fields
 * are joined by "==". Video messages also decode WebVTT subtitle cues before everything is handed
 * to a UI-thread callback.
 */
package alook.browser.tab

import alook.browser.AppGlobals
import alook.browser.DarkModeManager
import alook.browser.SiteFilter
import alook.browser.base64Decode
import alook.browser.base64DecodeBytes
import alook.browser.md52
import alook.browser.parseJsonObject
import alook.browser.getTmpDir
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
import alook.browser.settings.findSiteConfigCached
import alook.browser.utils.getOptBoolean
import alook.browser.utils.getOptInt
import alook.browser.utils.getOptJsonArray
import alook.browser.utils.getOptString
import alook.browser.utils.toStringList
import alook.browser.utils.LanguageUtils
import alook.browser.video.FloatingVideo
import alook.browser.UiUtils
import indi.liyi.viewer.ImageItem

import android.webkit.URLUtil

import com.google.android.exoplayer2.text.Subtitle
import com.google.android.exoplayer2.text.webvtt.WebvttDecoder

import java.io.File
import java.lang.ref.WeakReference

import org.jetbrains.anko.runOnUiThread
import org.json.JSONException
import org.xwalk.core.JavascriptInterface

/**
 * The tab is held weakly, so this bridge never keeps a closed tab alive, and every method must
 * cope with tabRef.get() returning null.
 */
class TabScriptBridge(internal val tabRef: WeakReference<TabController>) {

    private fun notifyBlobSaved(tab: TabController, file: File) {
        AppGlobals.withAppContext(TabFileShareAction(tab, file))
    }

    @JavascriptInterface
    fun addon(msg: String) {
        // The payload is base64 first and URL-encoded inside that, so the two decodes must run in
        // this order; the nested "code" field is base64 once more. This method needs no tab.
        val addon = msg.base64Decode().urlDecode()
        val obj = addon.parseJsonObject() ?: return
        val codeB64 = obj.getOptString("code")
        val code = codeB64?.base64Decode()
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
        val obj = msg.parseJsonObject() ?: return
        val action = obj.getOptString("action")
        // Any non-empty action ends handling here, even one not listed below; unknown actions are
        // simply ignored.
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

        val title = obj.getOptString("title")
        val referrer = obj.getOptString("referrer")
        val ua = obj.getOptString("ua")
        val gallery = obj.getOptString("galleryNext")
        // Messages carrying galleryNext are ignored entirely and leave hitTestInfo untouched.
        if (!gallery.isNullOrEmpty()) return

        val frameImages = obj.getOptJsonArray("frameImages")
        if (frameImages != null) {
            val headers = UiUtils.buildRequestHeaders(ua, referrer)
            val activity = AppGlobals.currentActivity
            if (activity != null) {
                val items = java.util.ArrayList<ImageItem>()
                for (url in frameImages.toStringList()) {
                    // Each image gets its own map from toMutableMap instead of sharing one headers
                    // object. Nothing is shown when there is no current activity.
                    items.add(ImageItem(url, referrer, headers.toMutableMap()))
                }
                activity.setImageItems(items)
            }
            return
        }

        val bigImageCount = obj.getOptInt("bigImageCount") ?: 0
        if (bigImageCount > 0) {
            // Only the visible tab reacts to big-image counts; background tabs drop the message.
            if (tab == TabManager.currentTab) {
                AppGlobals.appContext.runOnUiThread(RunOnUiThreadAction)
            }
            return
        }

        val link = obj.getOptString("link")
        val alt = obj.getOptString("textContent")
        val image = obj.getOptString("image")
        val images = obj.getOptJsonArray("images").toStringList()
        // x and y may be null when the script omits them, and they are passed on as null.
        val x = obj.getOptInt("x")
        val y = obj.getOptInt("y")

        // A touch on neither a link nor an image clears any earlier hit test, so a stale target is
        // never reused.
        if (link.isNullOrEmpty() && image.isNullOrEmpty()) {
            tab.hitTestInfo = null
        } else {
            tab.hitTestInfo = Elements(link, image, x, y, images, title, alt, referrer, ua)
        }
    }

    @JavascriptInterface
    fun downloadBlob(msg: String) {
        val tab = tabRef.get() ?: return
        val obj = msg.parseJsonObject() ?: return
        val blobUrl = obj.getOptString("url") ?: return
        // An empty result is treated like a missing one and nothing is written.
        val result = obj.getOptString("result").takeUnless { it.isNullOrEmpty() } ?: return
        val mimeType = obj.getOptString("mimeType") ?: "text/plain"
        var filename = URLUtil.guessFileName(blobUrl, null, mimeType)
        if (filename.isNullOrEmpty()) {
            // When no name can be guessed, the suffix comes from the MIME subtype, so "image/png"
            // gives "png", while "text/plain" is mapped to "txt" explicitly.
            val suffix = if (mimeType == "text/plain") "txt" else mimeType.split("/").last()
            filename = blobUrl.md52 + "." + suffix
        }
        val save = getTmpDir().uniqueFile(filename)
        if (result.startsWith("data:")) {
            var data = result
            // A data URL is split only at its first comma, so commas in the payload survive. For
            // "data:text/plain;base64,QQ==" the header holds "base64" and the payload is written
            // as decoded bytes. Without a comma, the whole string counts as both header and
            // payload.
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
        // The host is checked only when night mode is on; with night mode off, darkDisabled stays
        // false. With night mode on and a dark-disabled host, the first field is false and the
        // last is true.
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
        // Every early exit returns an empty host followed by three false fields, keeping the same
        // four-field layout as the normal reply.
        val config = msg.parseJsonObject() ?: return "==false==false==false"
        val isMainFrame = config.getOptBoolean("isMainFrame") ?: true
        val href = config.getOptString("href") ?: ""
        if (isMainFrame) {
            if (SiteFilter.isUrlBlocked(href)) return "==false==false==false"
        } else {
            if (SiteFilter.isHostBlocked(href, true)) return "==false==false==false"
        }
        var disableAutoFloating = false
        val tab = tabRef.get()
        // Sub-frames, and main frames without an href, fall back to the tab's pendingUrl.
        val url = if (isMainFrame && href.isNotEmpty()) href else (tab?.pendingUrl)
            ?: return "==false==false==false"
        val uri = url.toUri()
        val host = uri.host
        if (host.isNullOrEmpty()) return "==false==false==false"

        var enable = false
        // Floating starts enabled only when the menu setting allows it, a tab is present and its
        // popup is not blocked. Each check below can only turn it off again.
        if (MenuItems.isVideoFloatingEnabled()) {
            val current = tabRef.get()
            enable = current != null && !current.popupBlocked
        }
        if (enable && host == "m.baidu.com") {
            // For this host, floating stays on only for pages without a search query, or for the
            // video page layout that is not vertical.
            enable = SearchEngines2.baiduZhEngine.extractQuery(url) == null || (url.contains("pd=video_page") && !url.contains("atn=vertical"))
        } else if (enable) {
            if (isVideoDisabledForHost(host, tabRef.get()!!.desktopMode)) enable = false
        }

        if (enable && host == "www.xvideos.com") {
            enable = uri.path?.startsWith("/video") == true
        }

        if (enable) {
            // A site config without a tracker value, or no config at all, leaves floating enabled.
            enable = host.findSiteConfigCached()?.tracker ?: true
        }

        if (enable) {
            if (!isMainFrame) {
                enable = !containsHostMatch(host, hostDisableFrameFloating)
                // Only a sub-frame that loses floating here reports disableAutoFloating as true,
                // giving for example "host==false==false==true".
                disableAutoFloating = !enable
            }
        }

        // autoPlay depends only on the host list and is reported even when floating is disabled.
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
        // Unlike most methods here, this calls the web view directly and is not posted through
        // runOnUiThread.
        tabRef.get()?.webView?.stopSwipe(true)
    }

    @JavascriptInterface
    fun onTouchStart() {
        val tab = tabRef.get() ?: return
        // A fresh touch clears the previous context-menu target before the script reports a new
        // one.
        tab.hitTestInfo = null
    }

    @JavascriptInterface
    fun postMessage(msg: String) {
        // No tab is looked up; the raw message is passed as it stands.
        AppGlobals.appContext.runOnUiThread(JsLoadStatusHandler(msg))
    }

    @JavascriptInterface
    fun readerMessage(msg: String) {
        val tab = tabRef.get() ?: return
        val obj = msg.parseJsonObject() ?: return
        val type = obj.getOptString("Type") ?: return
        val value = obj.getOptString("Value") ?: return
        AppGlobals.appContext.runOnUiThread(TabEventHandler(type, tab, value))
    }

    @JavascriptInterface
    fun reload() {
        val tab = tabRef.get() ?: return
        // Called directly on the calling thread, not posted like most other actions.
        tab.showSaveDialog()
    }

    @JavascriptInterface
    fun touchAdMark() {
        val tab = tabRef.get() ?: return
        AppGlobals.appContext.runOnUiThread(TabAttachCallback(tab))
    }

    @JavascriptInterface
    fun verticalVideo() {
        // Passes the bridge itself instead of a resolved tab, and tabRef is not checked first.
        AppGlobals.appContext.runOnUiThread(TabResumeCallback(this))
    }

    @JavascriptInterface
    @Throws(JSONException::class)
    fun videoMessage(msg: String) {
        val tab = tabRef.get() ?: return
        // History navigation messages are plain strings, not JSON, so they are caught before
        // parsing and only set the navigating flag.
        if (msg == "pushState" || msg == "replaceState" || msg == "popstate") {
            tab.navigating = true
            return
        }
        val config = msg.parseJsonObject() ?: return
        val isMainFrame = config.getOptBoolean("isMainFrame") ?: true
        var url = config.getOptString("href") ?: ""
        var pendingUrl = tab.pendingUrl ?: ""
        if (isMainFrame) {
            // For the main frame the page href replaces pendingUrl, falling back to it only when
            // the href is empty; sub-frames keep the tab's pendingUrl.
            if (url.isEmpty()) url = pendingUrl
            pendingUrl = url
            if (SiteFilter.isUrlBlocked(url)) return
        } else {
            if (SiteFilter.isHostBlocked(url, true)) return
        }
        val src = config.getOptString("src") ?: return
        // Empty sources and data: URIs are never passed on for playback.
        if (src.isEmpty() || src.toUri().scheme == "data") return
        val reader = tab.readerEnabled || config.getOptString("msgId") == "play"
        var title = config.getOptString("title") ?: ""
        val autoPlayValue = config.getOptInt("autoPlay")
        val autoPlay = autoPlayValue == 1 && pendingUrl.toUri().host != "m.weibo.cn"
        val referer = config.getOptString("referer") ?: ""
        // In sub-frames a typed URL always replaces the reported title; in the main frame it fills
        // in only an empty one.
        if (!isMainFrame && !tab.typedUrl.isNullOrEmpty()) {
            title = tab.typedUrl ?: ""
        } else if (title.isEmpty()) {
            title = tab.typedUrl ?: ""
        }
        val videoEnable = config.getOptBoolean("videoEnable") ?: true
        val video = config.getOptBoolean("video") ?: true
        val cues = config.getOptJsonArray("cues")
        val subtitles = HashMap<String, Subtitle>()
        var defaultSubtitle: String? = null
        // Later cues with the same key overwrite earlier ones, and the last cue marked default
        // wins.
        if (cues != null) {
            val len = cues.length()
            for (i in 0 until len) {
                // Each cue has its own try, so one malformed cue is skipped without losing the
                // others.
                try {
                    val cue = cues.getJSONObject(i)
                    val contentB64 = cue.getOptString("content")
                    val content = contentB64?.base64Decode()
                    if (content.isNullOrEmpty()) continue
                    val contentBytes = content.toByteArray(Charsets.UTF_8)
                    val subtitle = decodeWebvtt(contentBytes)
                    // A track that fails to decode in time, or that has no timed events, is
                    // skipped.
                    if (subtitle == null || subtitle.eventTimeCount == 0) continue
                    val def = cue.getOptBoolean("default") ?: false
                    val label = cue.getOptString("label")
                    // A label takes priority; srclang is used only when the label is missing or
                    // empty.
                    if (!label.isNullOrEmpty()) {
                        subtitles[label] = subtitle
                        if (def) defaultSubtitle = label
                    } else {
                        val srclang = cue.getOptString("srclang")
                        if (srclang.isNullOrEmpty()) continue
                        val lang = srclang.toLower()
                        var added = false
                        // Map the track language to every known language whose codes match it
                        for (key in LanguageUtils.languageCodes.keys) {
                            for (c in LanguageUtils.languageCodes[key]!!) {
                                if (c?.toLower() == lang) {
                                    subtitles[key] = subtitle
                                    if (def) defaultSubtitle = key
                                    added = true
                                    // This break ends only the inner loop, so the same track can
                                    // be filed under several language keys.
                                    break
                                }
                            }
                        }
                        if (!added) {
                            // The key here keeps the original case: a srclang of "XX" that matches
                            // no known code is stored as "XX", even though matching compared "xx".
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

    // WebvttDecoder decodes on its own thread, so the result is polled for.
    private fun decodeWebvtt(bytes: ByteArray): Subtitle? {
        // Waits at most 200 polls of 5 ms each, so about one second, before giving up with null;
        // the decoder is released on every path.
        val decoder = WebvttDecoder()
        try {
            val input = decoder.dequeueInputBuffer() ?: return null
            input.ensureSpaceForWrite(bytes.size)
            input.data!!.put(bytes)
            input.flip()
            decoder.queueInputBuffer(input)
            repeat(200) {
                decoder.dequeueOutputBuffer()?.let { return it }
                Thread.sleep(5)
            }
            return null
        } finally {
            decoder.release()
        }
    }

    @JavascriptInterface
    fun videoPlayRate(): Float {
        // Reports the current floating-video speed to the page.
        return FloatingVideo.currentSpeed
    }
}
