/*
 * Handles the download started by ElementHidingRules.checkOnlineVersion. A non-blank body that
 * differs from the local file replaces it, reloads the rule maps and saves the version. A failure
 * or a null or blank body leaves the file, the rules and the version as they were.
 */
package alook.browser.misc

import java.io.File
import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

import alook.browser.trimText

internal class ElementHidingCallback(private val onlineVersion: String) : Callback {
    override fun onFailure(call: Call, e: IOException) {
    }

    override fun onResponse(call: Call, response: Response) {
        response.use {
            val configString = response.body()?.string() ?: return
            if(configString.trimText().isEmpty()) {
                return
            }
            if (configString != ElementHidingRules.readRuleFile()) {
                File(ElementHidingRules.ruleFilePath).writeText(configString)
                ElementHidingRules.loadRules()
                ElementHidingRules.saveVersion(onlineVersion)
            }
        }
    }
}
