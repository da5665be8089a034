/*
 * A dialog callback that removes the four stored download preferences and then has the activity
 * rebuild the download items on the given fragment, passing true.
 */
package alook.browser.settings

import alook.browser.AppGlobals
import alook.browser.setting.SettingsFragment
import android.content.DialogInterface
import alook.browser.AppGlobals.removePref

class ConfirmResetListener(
    private val activity: BrowserSettingActivity,
    private val fragment: SettingsFragment,
) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        onConfirmReset(dialog)
    }

    private fun onConfirmReset(dialog: DialogInterface) {
        removePref("defaultThirdPartyDownloader")
        removePref("videoDownloader")
        removePref("downloadLocation")
        removePref("downloadThreadCount")
        activity.buildDownloadItems(fragment, true)
    }
}
