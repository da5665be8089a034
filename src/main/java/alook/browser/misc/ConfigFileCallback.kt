/*
 * Receives the browser config download. A body containing "Version" is written untrimmed to the
 * file at configVersionUrl. Its trimmed text is passed to applyConfigText, and configId is
 * recorded with setLocalConfigVersion. A network failure, or a body without that marker, calls
 * fetchBrowserConfig again with the retry flag false, but only when retryOnFailure is set.
 */
package alook.browser.misc

import java.io.File
import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

import alook.browser.trimText

internal class ConfigFileCallback(private val retryOnFailure: Boolean, private val configId: Int) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        if (retryOnFailure) {
            fetchBrowserConfig(false, configId)
        }
    }

    override fun onResponse(call: Call, response: Response) {
        response.use {
            val onlineString = response.body()?.string() ?: ""
            val onlineStringTrimmed = onlineString.trimText()
            if (!onlineStringTrimmed.contains("Version")) {
                if (retryOnFailure) {
                    fetchBrowserConfig(false, configId)
                }
                return
            }
            File(configVersionUrl).writeText(onlineString)
            applyConfigText(onlineStringTrimmed)
            setLocalConfigVersion(configId)
        }
    }
}
