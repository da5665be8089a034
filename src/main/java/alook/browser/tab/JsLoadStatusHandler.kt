/*
 * Turns a status string posted from page script into HUD feedback on the current activity: a
 * success message dismisses the HUD, and an error message shows a failure HUD with the failed
 * string. Script-load messages are always handled, while translation messages act only under the
 * LanguageUtils.isCaiyunLoaded flag. invoke only forwards to handleJsMessage, and nothing is shown
 * when no activity is current.
 */
package alook.browser.tab

import alook.browser.AppGlobals
import alook.browser.R
import alook.browser.dismissHud
import alook.browser.showFailHudRes
import alook.browser.utils.LanguageUtils
import alook.browser.utils.LanguageUtils.isCaiyunLoaded

import android.content.Context

class JsLoadStatusHandler(private val message: String?): (Context) -> Unit {
    override fun invoke(context: Context) {
        handleJsMessage(context)
    }

    fun handleJsMessage(context: Context) {
        if (message == "jsLoadSuccess") {
            AppGlobals.currentActivity?.dismissHud()
            return
        } else if (message == "jsLoadError") {
            AppGlobals.currentActivity?.showFailHudRes(R.string.failed)
            return
        }

        // Translation results count only while isCaiyunLoaded is true; otherwise, and for any
        // unknown or null message, the method returns without touching the HUD.
        if (message == "translate_success" && LanguageUtils.isCaiyunLoaded) {
            AppGlobals.currentActivity?.dismissHud()
        } else if (message == "translate_error" && LanguageUtils.isCaiyunLoaded) {
            AppGlobals.currentActivity?.showFailHudRes(R.string.failed)
        } else return

        // Reached only after a translation result has been handled, so a further translation
        // result has no effect until the flag is set to true again.
        isCaiyunLoaded = false
    }
}
