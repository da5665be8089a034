/*
 * Dialog callback that launches the device's main system settings screen through
 * Settings.ACTION_SETTINGS, started from the settings activity held here.
 */
package alook.browser.settings

import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings

/*
 * Local Variables:
 * tab-width: 4
 * end:
 */

internal class OpenSystemSettingsAction(
        private val activity: BrowserSettingActivity): (DialogInterface) -> Unit {
    override fun invoke(p1: DialogInterface) {
        activity.startActivity(Intent(Settings.ACTION_SETTINGS))
    }
}
