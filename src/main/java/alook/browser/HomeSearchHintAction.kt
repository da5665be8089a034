/*
 * Callback for the home search hint: it turns on highlighting of the homepage search setting,
 * opens the browser settings and then records homeSearchHint as shown. The highlight flag is set
 * before the settings screen opens.
 */
package alook.browser

import alook.browser.settings.BrowserSettingActivity
import android.content.DialogInterface
import alook.browser.AppGlobals.markHintShown

class HomeSearchHintAction(private val activity: BrowserActivity) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        onSearchHintConfirm(dialog)
    }

    private fun onSearchHintConfirm(dialog: DialogInterface) {
        BrowserSettingActivity.highlightHomepageSearch = true
        activity.openBrowserSettings()
        markHintShown("homeSearchHint")
    }
}
