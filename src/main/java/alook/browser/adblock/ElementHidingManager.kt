/*
 * Loads element-hiding rules from a "<code>_hiding.dat" file in the app data directory for each
 * subscribed code, and injects them into pages as CSS. The rules are cached in four maps keyed by
 * that code. Two of them hold comma-terminated generic selectors and exceptions, and two map a
 * site host to its comma-joined rules. injectHidingCss merges the generic rules of every loaded
 * code with the site rules for the page host and its parent domains. It then evaluates one script
 * that hides the selectors and one that resets the exceptions to display: initial.
 */
package alook.browser.adblock

import alook.browser.SiteFilter
import alook.browser.readFileText
import alook.browser.settings.findSiteConfig
import alook.browser.toUri
import com.torbelix.xwalk.refactor.ShieldsConfig
import com.torbelix.xwalk.refactor.XWalkView
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import org.chromium.base.PathUtils

object ElementHidingManager {

    /**
     * An entry here, even an empty string, marks the code as loaded, so loadRules skips it until
     * clearDomain removes it.
     */
    private val commonRules: ConcurrentHashMap<String, String> = ConcurrentHashMap()
    private val commonExceptions: ConcurrentHashMap<String, String> = ConcurrentHashMap()

    /**
     * For each code, maps a site host to its comma-joined selectors; domainExceptions holds the
     * same for exceptions.
     */
    private val domainSelectors: ConcurrentHashMap<String, ConcurrentHashMap<String, String>> = ConcurrentHashMap()
    private val domainExceptions: ConcurrentHashMap<String, ConcurrentHashMap<String, String>> = ConcurrentHashMap()

    /**
     * Hiding needs both the adblock toggle and the element-hiding toggle to be on.
     */
    private fun isHidingEnabled(): Boolean {
        return ShieldsConfig.getIsAdblockEnable() && ShieldsConfig.getIsElementHidingEnable()
    }

    private fun clearDomain(domain: String) {
        commonRules.remove(domain)
        commonExceptions.remove(domain)
        domainSelectors.remove(domain)
        domainExceptions.remove(domain)
    }

    // Escapes a value so it can be placed inside a single-quoted JavaScript string literal.
    private fun escapeJsString(value: CharSequence): String {
        // Backslashes are doubled first so that the backslashes added before quotes and newlines
        // are not doubled again; a'b becomes a\'b.
        return value.toString()
            .replace("\\", "\\\\")
            .replace("'", "\\'")
            .replace("\n", "\\n")
            .replace("\r", "\\r")
    }

    /**
     * A missing or unreadable file stores nothing, so the code stays unloaded and is tried again
     * on the next call.
     */
    private fun loadRules(domain: String) {
        if (commonRules[domain] != null) {
            return
        }
        val file = File(PathUtils.getDataDirectory(), "${domain}_hiding.dat")
        if (!file.exists()) {
            return
        }
        val text = file.readFileText ?: return
        val lines = text.split("\n")
        val commonBuffer = StringBuilder()
        val commonExceptionBuffer = StringBuilder()
        val selectors = ConcurrentHashMap<String, String>()
        val exceptions = ConcurrentHashMap<String, String>()
        // Lines starting with '#' or '.' are generic selectors, "||" marks a generic exception,
        // a single '|' a generic selector; other lines are "domain##selector" or "domain||selector".
        lines.forEach {
            if (it.isEmpty()) return@forEach
            when (it[0]) {
                '#', '.' -> commonBuffer.append(it).append(",")
                '|' -> {
                    // The double bar is tested first: "||.ad" becomes the exception .ad, while
                    // "|.ad" becomes the selector .ad.
                    if (it.startsWith("||")) {
                        val rule = it.substring(2)
                        if (rule.isNotEmpty()) {
                            commonExceptionBuffer.append(rule).append(",")
                        }
                    } else {
                        val rule = it.substring(1)
                        if (rule.isNotEmpty()) {
                            commonBuffer.append(rule).append(",")
                        }
                    }
                }
                else -> {
                    // With limit 2, "example.com##.a##b" gives host example.com and selector
                    // ".a##b"; repeated hosts are joined with commas.
                    val selectorParts = it.split("##", limit = 2)
                    if (selectorParts.size > 1) {
                        selectors[selectorParts[0]] = (selectors[selectorParts[0]].let { value ->
                            if (value.isNullOrEmpty()) {
                                selectorParts[1]
                            } else {
                                "$value,${selectorParts[1]}"
                            }
                        })
                    }
                    // Only a line with exactly one "||" yields an exception: "example.com||.ad"
                    // maps example.com to .ad.
                    val exceptionParts = it.split("||")
                    if (exceptionParts.size == 2) {
                        exceptions[exceptionParts[0]] = (exceptions[exceptionParts[0]].let { value ->
                            if (value.isNullOrEmpty()) {
                                exceptionParts[1]
                            } else {
                                "$value,${exceptionParts[1]}"
                            }
                        })
                    }
                }
            }
        }
        commonRules[domain] = commonBuffer.toString()
        commonExceptions[domain] = commonExceptionBuffer.toString()
        domainSelectors[domain] = selectors
        domainExceptions[domain] = exceptions
    }

    fun refreshRules() {
        val codes = SubscribeLanguages.getSubscribeLanguages()
        codes.forEach {
            loadRules(it)
        }
        // Cached codes that are no longer subscribed are collected into a list first and then
        // cleared.
        val removed = commonRules.keys.filter {
            !codes.contains(it)
        }
        removed.forEach {
            clearDomain(it)
        }
    }

    fun injectHidingCss(webView: XWalkView?) {
        webView ?: return
        val url = webView.url ?: return
        val domain = url.toUri()?.host ?: return
        // Nothing is injected without a view, a URL or a non-empty host, when hiding is disabled,
        // or for a URL that SiteFilter blocks.
        if (domain.isEmpty() || !isHidingEnabled() || SiteFilter.isUrlBlocked(url)) {
            return
        }
        val config = domain.findSiteConfig()
        // A site config for the host stops injection unless its popup flag is set.
        if (config != null && !config.popup) {
            return
        }
        // The match is by substring, so a trusted "example.com" also covers "ads.example.com".
        if (SiteFilter.trustedHosts.firstOrNull { domain.contains(it) } != null) return
        val selector = StringBuilder()
        val exception = StringBuilder()
        commonRules.values.forEach {
            selector.append(it)
        }
        commonExceptions.values.forEach {
            exception.append(it)
        }
        // Collect rules for the host and each parent domain down to the second level.
        val domainStrings = domain.split(".")
        // For "a.b.example.com", rangeEnd is 2, giving lookups for a.b.example.com, b.example.com
        // and example.com; a one-label host such as "localhost" gets -1 and no site rules.
        val rangeEnd = domainStrings.size - 2
        if (rangeEnd >= 0) {
            (0..rangeEnd).forEach { start ->
                val domainString = domainStrings.subList(start, domainStrings.size).joinToString(".")
                domainSelectors.values.forEach {
                    val value = it[domainString]
                    if (!value.isNullOrEmpty()) {
                        selector.append(value).append(",")
                    }
                }
                domainExceptions.values.forEach {
                    val value = it[domainString]
                    if (!value.isNullOrEmpty()) {
                        exception.append(value).append(",")
                    }
                }
            }
        }
        // The final comma is trimmed, so ".ad,#top," yields ".ad,#top{display: none !important;}".
        if (selector.isNotEmpty()) {
            if (selector.last() == ',') {
                selector.deleteCharAt(selector.lastIndex)
            }
            val script = "window.__firefox__.injectABPElementHidingCSSCode('${escapeJsString(selector)}{display: none !important;}')"
            webView.evaluateJavascript(script, null)
        }
        if (exception.isNotEmpty()) {
            if (exception.last() == ',') {
                exception.deleteCharAt(exception.lastIndex)
            }
            val script = "window.__firefox__.injectABPElementHidingCSSCode('${escapeJsString(exception)}{display: initial !important;}')"
            webView.evaluateJavascript(script, null)
        }
    }

    /**
     * Clearing must come first, since loadRules returns at once for a code it still caches.
     */
    fun updateDomain(code: String) {
        clearDomain(code)
        loadRules(code)
    }
}
