/*
 * Keeps keyword-to-rule pairs parsed from a text file in the app data directory, and downloads a
 * replacement file when a remote version string differs from the saved one. checkOnlineVersion
 * starts the download. AutoClickConfigCallback then writes the file, calls loadConfig and saves
 * the version. findRuleFor reads the map under the same lock that loadConfig holds while
 * rebuilding it.
 */
package alook.browser.misc

import java.util.Random

import okhttp3.OkHttpClient
import okhttp3.Request

import alook.browser.AppGlobals
import alook.browser.readTextFileAtPath
import alook.browser.trimText

object AutoClickConfig {
    private const val autoClickConfigFileName = "AutoClick"
    private val configMap = HashMap<String, String>()

    private val configVersion: String
        get() = AppGlobals.getStringPref("autoClickConfigVersion")

    internal val configFilePath: String
        get() = AppGlobals.appDataPath + "/$autoClickConfigFileName.txt"

    internal fun readConfigFile(): String? {
        return configFilePath.readTextFileAtPath()
    }

    internal fun setConfigVersion(version: String) {
        AppGlobals.putStringPref("autoClickConfigVersion", version)
    }

    fun loadConfig() {
        // A missing or blank file returns before the map is cleared, so the previous rules stay in
        // use.
        val configText = readConfigFile()?.trimText() ?: return
        if (configText.isEmpty()) {
            return
        }
        val lines = configText.split("\n")

        synchronized(configMap) {
        configMap.clear()
        lines.forEach {
            // Only the first "==" splits the line, so "ad==x==y" maps "ad" to "x==y". A later
            // duplicate key overwrites an earlier one.
            val parts = it.split("==", limit = 2)
            if (parts.size != 2) {
                return@forEach
            }
            val key = parts[0].trim()
            val value = parts[1].trim()
            if (key.isEmpty() || value.isEmpty()) {
                return@forEach
            }
            configMap[key] = value
        }
        }
    }

    fun findRuleFor(keyword: String?): String {
        var rule = ""
        if (keyword.isNullOrEmpty()) {
            return rule
        }
        // The loop scans a copy, so matching runs outside the lock. When several keys occur in the
        // keyword, the one returned depends on HashMap iteration order.
        for (key in synchronized(configMap) { HashMap(configMap) }) {
            if (keyword.contains(key.key)) {
                rule = key.value
                break
            }
        }
        return rule
    }

    fun checkOnlineVersion(onlineVersionString: String) {
        if (onlineVersionString == configVersion) {
            return
        }
        val url =
            "$rulesBaseUrl$autoClickConfigFileName.txt?v=${Random().nextInt()}"
        val client = OkHttpClient()
        val request = Request.Builder().url(url).build()
        client.newCall(request).enqueue(AutoClickConfigCallback(onlineVersionString))
    }
}
