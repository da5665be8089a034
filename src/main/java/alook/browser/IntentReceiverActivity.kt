/*
 * Turns an incoming intent into one piece of text for BrowserActivity. Links with the "alook"
 * scheme are routed by host. Other intents are searched in turn for text: the data URI, the
 * "query" extra, EXTRA_TEXT, any string extra, then clip data. startBrowser passes the result as
 * the "text" extra, an empty string when null, and subclasses may override it.
 */
package alook.browser

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import org.jetbrains.anko.intentFor

open class IntentReceiverActivity : Activity() {
    open fun startBrowser(text: String?) {
        startActivity(intentFor<BrowserActivity>("text" to (text ?: "")))
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val uri: Uri? = intent.data
        // The scheme is lowercased, so "ALOOK" matches as well.
        val scheme = uri?.scheme?.toLower()
        if (scheme == "alook") {
            val action = uri!!.host
            // A bare alook link only brings the running activity forward, or starts the browser
            // when none is recorded.
            if (action.isNullOrEmpty()) {
                // bring existing app to foreground
                val currentActivity = BaseActivity.currentActivity
                if (currentActivity != null) {
                    val intent = Intent(this, currentActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                    startActivity(intent)
                } else {
                    startActivity(intentFor<BrowserActivity>())
                }
            } else {
                startActivity(intentFor<BrowserActivity>("action" to action))
            }
            finish()
            return
        }

        // Each later lookup runs only while url is still null or empty.
        var url = uri?.toString()

        if (url.isNullOrEmpty()) {
            if ((intent.extras?.size() ?: 0) > 0) {
                url = intent.extras?.getString("query")
                if (url == null) {
                    url = intent.extras?.getString(Intent.EXTRA_TEXT)
                }
            }
        }

        if (url.isNullOrEmpty()) {
            if ((intent.extras?.size() ?: 0) > 0) {
                // Takes the first non-empty string extra in keySet order; Bundle.getString gives
                // null for non-string values, so those are skipped.
                for (key in intent.extras!!.keySet()) {
                    url = intent.extras?.getString(key)
                    if (!url.isNullOrEmpty()) {
                        break
                    }
                }
            }
        }

        if (url.isNullOrEmpty() && intent.clipData != null && intent.clipData!!.itemCount > 0) {
            val itemCount = intent.clipData!!.itemCount
            // For each clip item the URI is tried before the text.
            for (i in 0 until itemCount) {
                url = intent.clipData!!.getItemAt(i).uri?.toString()
                if (url.isNullOrEmpty()) {
                    url = intent.clipData!!.getItemAt(i).text?.toString()
                }
                if (!url.isNullOrEmpty()) {
                    break
                }
            }
        }

        // These two values are cleared, so the browser opens with empty text.
        if (url == "long_press_home_key" || url == "long_press_menu_key") {
            url = ""
        }

        // For text containing spaces, the first token that passes isWebUrl(false) and has a
        // non-empty host replaces the whole text; text made of a single token is left as is.
        if (!url.isNullOrEmpty()) {
            val list = url!!.split(" ")
            if (list.size > 1) {
                for (t in list) {
                    if (t.isWebUrl(false)) {
                        val targetHost = t.toUri().host
                        if (!targetHost.isNullOrEmpty()) {
                            url = t
                            break
                        }
                    }
                }
            }
        }
        startBrowser(url)
    }
}
