/*
 * Turns a web view download event into a DownloadInfo handed to the tab's delegate. The tab is
 * held weakly, and the event is dropped once the tab is gone. Blob URLs are passed back to page
 * script instead. Otherwise the code builds Cookie, User-Agent and optional Referer headers,
 * merging the cookies of the download URL with those of the resolved referrer. It may also replace
 * the content disposition with one recovered from the POST body.
 */
package alook.browser.tab

import alook.browser.AppGlobals
import alook.browser.UiUtils.cookieManager
import alook.browser.UiUtils
import android.content.Context
import com.torbelix.xwalk.refactor.XWalkDownloadListener
import org.json.JSONObject
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref

class TabDownloadListener(
    private val weakTab: WeakReference<TabController>,
    context: Context,
) : XWalkDownloadListener(context) {
    override fun onDownloadStart(
        url: String,
        referrer: String,
        userAgent: String,
        contentDisposition: String?,
        mimeType: String?,
        contentLength: Long,
        postChars: CharArray?,
        method: String?,
        referer: String?,
        postBytes: ByteArray?,
    ) {
        val tab = weakTab.get() ?: return
        if (url.startsWith("blob:")) {
            tab.webView?.evaluateJavascript("window.__firefox__.downloadBlob(${JSONObject.quote(url)})", null)
            return
        }
        var cookie = cookieManager?.getCookie(url).orEmpty()
        var realReferrer = referrer
        // A blank referrer falls back to the tab's pending URL, or to the opener's for a tab without history
        if (referrer == "about:blank") {
            val pendingUrl = tab.pendingUrl
            if (!pendingUrl.isNullOrEmpty() && pendingUrl != url) {
                realReferrer = pendingUrl
            } else {
                val targetView = tab.webView
                if (targetView?.canGoBack() == false && tab.webView?.canGoForward() == false) {
                    realReferrer = tab.parentRef?.get()?.pendingUrl ?: ""
                }
            }
        }
        if (realReferrer.isNotEmpty()) {
            val refCookie = cookieManager?.getCookie(realReferrer).orEmpty()
            if (refCookie.isNotEmpty()) {
                // Referrer cookies come first: with cookie a=1 and referrer cookie b=2, the header
                // becomes b=2;a=1.
                cookie = if (cookie.isEmpty()) refCookie else "$refCookie;$cookie"
            }
        }
        // The holder starts with the event's content disposition, and the parser may overwrite it
        // with an attachment line.
        val nameHolder = Ref.ObjectRef<String?>().also { it.element = contentDisposition }
        if (postChars != null && postChars.isNotEmpty()) {
            val bytes = ByteArray(postChars.size)
            // Each char is truncated to one byte, and NUL chars become newlines so that the parser
            // can split the text into lines.
            postChars.forEachIndexed { idx, ch -> bytes[idx] = if (ch == 0.toChar()) '\n'.code.toByte() else ch.code.toByte() }
            AppGlobals.runSafely(DownloadFilenameParser(bytes, nameHolder))
        }
        val headers = mutableMapOf(Pair("Cookie", cookie), Pair("User-Agent", userAgent))
        if (realReferrer.isNotEmpty()) {
            headers["Referer"] = realReferrer
        }
        val info = DownloadInfo(url, headers, nameHolder.element, mimeType, contentLength, "")
        info.method = method
        info.referer = referer
        info.postData = postBytes
        tab.delegate?.onUrlIntercepted(tab, info)
    }
}
