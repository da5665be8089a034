/*
 * Acts as a dialog callback that closes the settings screen, then builds a default-engine search
 * URL from the Android release string and opens it in the current activity.
 */
package alook.browser.settings

import alook.browser.AppGlobals
import alook.browser.search.SearchEngines

import android.content.DialogInterface
import android.os.Build
import alook.browser.AppGlobals.currentActivity

internal class FeedbackDialogHandler(
    private val settingActivity: BrowserSettingActivity
) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        sendFeedback(dialog)
    }

    fun sendFeedback(dialog: DialogInterface) {
        settingActivity.finish()
        
        val defaultEngine = SearchEngines.getDefaultEngine()
        val url = defaultEngine.buildSearchUrl("${Build.VERSION.RELEASE}")
        
        val activity = currentActivity
        // Nothing is opened when no activity is current.
        activity?.navigateToUrl(url)
    }
}
