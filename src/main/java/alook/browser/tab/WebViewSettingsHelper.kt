/*
 * Applies per-tab web view settings: builds the user agent string for mobile or desktop mode and
 * sets it on a view. It also injects a page script call that passes element hiding, ad limit and
 * auto-click settings for the page's host. Each access to instance builds a new helper, which
 * holds no state.
 */
package alook.browser.tab

import alook.browser.AppConfig
import alook.browser.isInternalUrl
import alook.browser.toUri
import alook.browser.misc.childrenCountLimit
import alook.browser.misc.exceptClassOrId
import alook.browser.misc.exceptHost
import alook.browser.misc.intrusiveAdsLimit
import alook.browser.misc.zIndexAdsLimit
import alook.browser.misc.AutoClickConfig
import alook.browser.misc.ElementHidingRules
import alook.browser.model.SitePathRepository
import alook.browser.settings.AppSettings
import alook.browser.settings.findSiteConfig
import com.torbelix.xwalk.refactor.ShieldsConfig
import com.torbelix.xwalk.refactor.XWalkView

class WebViewSettingsHelper private constructor() {
    fun applyUserAgent(view: XWalkView?, desktopMode: Boolean) {
        if (view != null) {
            val ua = buildUserAgent(desktopMode)
            view.setUserAgentString(ua)
        }
    }

    /**
     * Skips internal pages and URLs without a host. When the global element hiding flag is off, or
     * the site config sets popup to false, the rules become an empty string and the paths the
     * literal null, so the page script gets null instead of a path list. A site without a config
     * counts as enabled.
     */
    fun injectElementHidingScript(view: XWalkView?) {
        val url = view?.url
        if (url != null && isInternalUrl(url)) return
        val targetHost = if (view != null && url != null) url.toUri() else null
        if (targetHost == null) return

        val host = targetHost.host
        if (host.isNullOrEmpty()) return

        val clickRules = AutoClickConfig.findRuleFor(host)
        val popupBlockingEnabled = ShieldsConfig.getIsElementHidingEnable() &&
                (host.findSiteConfig()?.popup ?: true)
        val elementHidingRulesForUri = if (popupBlockingEnabled) {
            ElementHidingRules.getRulesForUri(targetHost)
        } else {
            ""
        }
        val elementHidingActivatePaths = if (popupBlockingEnabled) {
            SitePathRepository.formatElementHidingPaths(targetHost.host!!)
        } else {
            "null"
        }

        // Passed as the bare JavaScript literal true or false, while the rule strings below are
        // wrapped in single quotes inside the call.
        val adsAntiSelector = if (popupBlockingEnabled && AppSettings.isBlockIntrusiveAds) "true" else "false"
        val script = "window.__firefox__.setElementHidingArray($elementHidingActivatePaths, $adsAntiSelector," +
                " ${intrusiveAdsLimit}, ${zIndexAdsLimit}," +
                " ${childrenCountLimit}, ${exceptClassOrId}," +
                " ${exceptHost}, '$elementHidingRulesForUri', '${clickRules}')"
        view?.evaluateJavascript(script, null)
    }

    /**
     * Uses the configured agent for the mode unless it is null or empty, and otherwise falls back
     * to the default for that mode. Line breaks become spaces and every non-ASCII character is
     * dropped, so Foo, a newline, then Bär becomes Foo Br.
     */
    fun buildUserAgent(desktopMode: Boolean): String {
        val chosen = if (desktopMode) AppConfig.desktopUserAgent else AppConfig.mobileUserAgent
        val base = chosen?.takeUnless { it.isEmpty() }
            ?: if (desktopMode) AppConfig.defaultDesktopUserAgent else AppConfig.defaultMobileUserAgent
        val singleLine = base.replace("\n", " ").replace("\r", " ")
        return singleLine.replace("[^\\x00-\\x7F]".toRegex(), "")
    }

    companion object {
        val instance: WebViewSettingsHelper
            get() = WebViewSettingsHelper()
    }
}
