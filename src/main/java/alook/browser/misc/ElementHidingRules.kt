/*
 * Builds a comma-separated element-hiding rule string for a page's host from three sources: a
 * site-wide rule kept in preferences, exact-host rules, and domain-suffix rules parsed from a
 * downloaded text file. loadRules and getRulesForUri share the object's lock, so a lookup never
 * sees the maps halfway through a rebuild. checkOnlineVersion downloads a new file when the remote
 * version differs, and ElementHidingCallback then writes it, reloads the rules and saves the
 * version.
 */
package alook.browser.misc

import java.util.Random

import android.net.Uri

import okhttp3.OkHttpClient
import okhttp3.Request

import alook.browser.AppGlobals
import alook.browser.readTextFileAtPath
import alook.browser.trimText

object ElementHidingRules {
    private val hostRules = HashMap<String, String>()
    private val pathRules = HashMap<String, String>()
    /**
     * This is read once when the object is initialised, and setAllSiteRule keeps this cache and
     * the stored preference in step.
     */
    private var cachedAllSiteRule = AppGlobals.getStringPref("allSiteRule")

    private val version: String?
        get() = AppGlobals.defaultPrefs.getString("pref_ElementHidingConfigVersion", "")

    internal fun saveVersion(s: String) {
        AppGlobals.defaultPrefs.edit().putString("pref_ElementHidingConfigVersion", s).apply()
    }

    internal fun readRuleFile(): String? {
        return ruleFilePath.readTextFileAtPath()
    }

    internal val ruleFilePath: String
        get() =  AppGlobals.appDataPath + "/ElementHiding.txt"

    @Synchronized
    fun loadRules() {
        // A missing or blank file returns before the maps are cleared, so the earlier rules
        // remain.
        val rulesText = readRuleFile()?.trimText() ?: return
        if (rulesText.isEmpty()) {
            return
        }
        val lines = rulesText.split("\n")

        hostRules.clear()
        pathRules.clear()

        lines.forEach {
            val parts = it.split("==", limit = 2)
            if (parts.size != 2) {
                return@forEach
            }
            var key = parts[0].trim()
            val value = parts[1].trim()
            if (key.isEmpty() || value.isEmpty()) {
                return@forEach
            }
            // "*"-prefixed keys are matched against every domain suffix of a host
            if (key.startsWith("*")) {
                val splitKey = key.split("*")
                // Only a lone leading asterisk is stripped, so "*example.com" becomes
                // "example.com". A key containing a second asterisk splits into three parts and is
                // stored unchanged.
                if (splitKey.size == 2) {
                    key = splitKey[1]
                }
                pathRules[key] = value

            } else {
                hostRules[key] = value
            }
        }
    }

    @Synchronized
    fun getRulesForUri(uri: Uri?): String {
        // The result starts from the site-wide rule, so a null URI or one without a host still
        // gets it.
        var element = cachedAllSiteRule
        val host = uri?.host
        if (host.isNullOrEmpty()) {
            return element
        }
        val hostRule = hostRules[host]
        if (!hostRule.isNullOrEmpty()) {
            element = if (element.isEmpty()) {
                hostRule
            } else {
                "$element,$hostRule"
            }
        }
        val hostComponents = host.split(".")
        // For "a.b.example.com" there are four labels and lastIndex is 2, so the keys tried are
        // "a.b.example.com", "b.example.com" and "example.com". Every match is appended, and a
        // one-label host tries none.
        val lastIndex = hostComponents.size - 2
        // Try each suffix of the host that has at least two labels
        for (i in 0..lastIndex) {
            val key = hostComponents.subList(i, hostComponents.size).joinToString(".")
            val pathRule = pathRules[key]
            if (!pathRule.isNullOrEmpty()) {
                val currentRule = if (element.isNotEmpty()) {
                    "$element,$pathRule"
                } else {
                    pathRule
                }
                element = currentRule
            }
        }
        return element
    }

    fun setAllSiteRule(value: String) {
        cachedAllSiteRule = value
        AppGlobals.putStringPref("allSiteRule", value)
    }

    fun checkOnlineVersion(onlineVersionString: String) {
        if (onlineVersionString == version) {
            return
        }
        // The random v parameter gives each request a different URL.
        val url = rulesBaseUrl + "ElementHiding.txt?v=" + Random().nextInt()
        val client = OkHttpClient()
        val request = Request.Builder().url(url).build()
        client.newCall(request).enqueue(ElementHidingCallback(onlineVersionString))
    }
}
