/*
 * Fills the clear-rules confirmation dialog that ClearAllRulesAction opens. OK hands the same
 * holder, row and position to ClearRulesConfirmLambda, and cancel does nothing.
 */
package alook.browser.settings

import alook.browser.model.SitePath
import alook.browser.setting.ActionSettingItem
import alook.browser.setting.SettingsFragment
import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

internal class ConfirmClearRulesDialog(private val holder: SitePath, private val setting: ActionSettingItem,
                                       private val controller: SettingsFragment, private val position: Int) : Function1<AlertBuilder<out DialogInterface>, Unit> {
    override fun invoke(p1: AlertBuilder<out DialogInterface>) {
        // Deletion and the row update happen only through this button.
        p1.positiveButton(android.R.string.ok,
                ClearRulesConfirmLambda(holder, setting, controller, position))
        p1.negativeButton(android.R.string.cancel,
                NoOpDialogListener2)
    }
}
