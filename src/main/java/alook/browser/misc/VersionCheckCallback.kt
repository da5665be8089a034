/*
 * Handles the config-version response, whose trimmed body is parsed as an integer. The local file
 * is applied directly only if it contains "Version" and that integer equals localConfigVersion.
 * Otherwise the config with that id is fetched with retry enabled. An unparseable body yields a
 * random id, which almost always forces a fetch. A network failure calls
 * requestConfigVersion(false) when checkOnFailure is set.
 */
package alook.browser.misc

import java.io.IOException
import java.util.Random

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

import alook.browser.readTextFileAtPath
import alook.browser.trimText

class VersionCheckCallback(private val checkOnFailure: Boolean) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        if (checkOnFailure) {
            requestConfigVersion(false)
        }
    }

    override fun onResponse(call: Call, response: Response) {
        response.use {
            val randomNumber =
                response.body()?.string()?.trim()?.toIntOrNull() ?: Random().nextInt()
            val localConfig  = configVersionUrl.readTextFileAtPath()?.trimText() ?: ""
            if (localConfig.contains("Version") && randomNumber == localConfigVersion) {
                applyConfigText(localConfig)

            } else {
                fetchBrowserConfig(true, randomNumber)
            }
        }
    }
}
