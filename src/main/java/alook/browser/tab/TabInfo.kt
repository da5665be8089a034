/*
 * Holds a snapshot of a tab's page state and decides whether the main document's site is
 * whitelisted. The web view is kept only through a weak reference. Request headers are rebuilt
 * from the user agent and referer on every read.
 */
package alook.browser.tab

import alook.browser.AppGlobals
import alook.browser.SiteFilter
import alook.browser.readAsset
import alook.browser.toUri
import alook.browser.UiUtils
import com.google.android.exoplayer2.text.Subtitle
import com.torbelix.xwalk.refactor.XWalkView
import java.lang.ref.WeakReference

class TabInfo(
    val url: String,
    val isEnabled: Boolean,
    val title: String,
    val isPrivate: Boolean,
    val mainDocumentURL: String,
    private val refererURL: String,
    private val userAgent: String,
    val isSecure: Boolean,
    val isPopup: Boolean,
    val cues: Map<String, Subtitle>,
    val downloadPath: String?,
    webView: XWalkView?
) {

    val webView = webView?.let { WeakReference(it) }
    val headers: Map<String, String> get() = UiUtils.buildRequestHeaders(userAgent, refererURL)
    var resources: List<String>? = null

    /**
     * Short form for a plain entry: enabled, not private, not secure, not a popup, with empty
     * strings, no cues, and no web view or download path.
     */
    constructor(
        url: String, title: String
    ) : this(url, true, title, false, "", "", "", false, false, HashMap(), null, null)

    /**
     * Returns at the first match. Any .bilibili.com host returns from its own branch, so the title
     * and YouTube checks never apply to it.
     */
    val isWhitelisted: Boolean
        get() {
            val uri = mainDocumentURL.toUri()
            val host = uri.host ?: return false
            for (knownHost in SiteFilter.videoSites) {
                if (host.contains(knownHost)) {
                    return true
                }
            }
            // Bilibili pages other than video pages are whitelisted
            if (host.endsWith(".bilibili.com")) {
                val path = uri.path
                return path != null && !path.startsWith("/video")
            }
            // whitelist.txt is read and split on the first call only, then cached in SiteFilter.
            if (SiteFilter.extraHosts == null) {
                SiteFilter.extraHosts = "whitelist.txt".readAsset.split("\n")
            }
            SiteFilter.extraHosts!!.forEach {
                if (title.contains(it)) {
                    return true
                }
            }
            if (AppGlobals.paused && host.contains("youtube.com")) {
                return true
            }
            return false
        }

}
