/*
 * Configures a confirmation alert: OK runs ResetSettingsConfirmHandler for the given activity and
 * fragment, and Cancel uses EmptyDialogListener.
 */
package alook.browser.settings

import alook.browser.setting.SettingsFragment
import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

class ResetConfirmDialogSetup(private val activity: BrowserSettingActivity, private val fragment: SettingsFragment) :
    (AlertBuilder<out DialogInterface>) -> Unit {
  override fun invoke(it: AlertBuilder<out DialogInterface>) {
    it.positiveButton(android.R.string.ok, ResetSettingsConfirmHandler(activity, fragment))
    it.negativeButton(android.R.string.cancel, EmptyDialogListener)
  }
}
