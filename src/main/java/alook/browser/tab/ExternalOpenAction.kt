/*
 * Imports a JSON payload through ExtensionEditor into the current activity. A payload with a url
 * is imported as a script along with the referrer; otherwise it is imported as an extension.
 */
package alook.browser.tab

import alook.browser.AppGlobals
import alook.browser.settings.ExtensionEditor
import alook.browser.utils.getOptString
import android.content.Context
import org.json.JSONObject

internal class ExternalOpenAction(val payload: JSONObject, val referrer: String) : (Context) -> Unit {
    fun openInExternalApp(context: Context) {
        val url = payload.getOptString("url")
        if (url.isNullOrEmpty()) {
            // AppGlobals.currentActivity must be non-null on both branches, or the !! throws.
            ExtensionEditor.importExtension(AppGlobals.currentActivity!!, payload)
        } else {
            ExtensionEditor.importScriptWithCode(AppGlobals.currentActivity!!, payload, referrer)
        }
    }

    override fun invoke(context: Context) {
        openInExternalApp(context)
    }
}
