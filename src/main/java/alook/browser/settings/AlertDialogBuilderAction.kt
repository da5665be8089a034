/*
 * Fills an alert builder with an OK button that runs ConfirmResetListener for the given activity
 * and settings fragment, and a Cancel button wired to NoOpDialogListener4.
 */
package alook.browser.settings

import alook.browser.setting.SettingsFragment
import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

/*
 * Local Variables:
 * tab-width: 4
 * end:
 */

internal class AlertDialogBuilderAction(
        private val activity: BrowserSettingActivity,
        private val item: SettingsFragment): (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        builder.positiveButton(android.R.string.ok, ConfirmResetListener(activity, item))
        builder.negativeButton(android.R.string.cancel, NoOpDialogListener4)
    }
}
