/*
 * Dialog callback that asks the given settings activity to update its ad-block rules.
 */
package alook.browser.settings

import android.content.DialogInterface

class ReopenSettingsListener(private val activity: BrowserSettingActivity) : (DialogInterface) -> Unit {
  override fun invoke(it: DialogInterface) {
    activity.updateAdBlockRules()
  }
}
