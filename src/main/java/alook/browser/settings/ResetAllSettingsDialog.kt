/*
 * Confirmation alert that, on OK, clears the stored preference of every BottomButton and redraws
 * the settings page; Cancel does nothing.
 */
package alook.browser.settings

import android.content.DialogInterface
import alook.browser.setting.SettingsFragment
import org.jetbrains.anko.AlertBuilder

class ResetAllSettingsDialog(
    private val activity: BrowserSettingActivity,
    private val settingsPage: SettingsFragment
) : Function1<AlertBuilder<out DialogInterface>, Unit> {
    override fun invoke(it: AlertBuilder<out DialogInterface>) {
        with(it) {
            positiveButton(android.R.string.ok) {
                BottomButton.values().forEach { button -> button.clearPreference() }
                // Long-press items are rebuilt after the clear so they reflect the reset values
                // before the adapter redraws.
                activity.buildLongPressItems(settingsPage)
                settingsPage.refreshAdapter()
            }
            negativeButton(android.R.string.cancel, NoOpDialogClickListener)
        }
    }
}
