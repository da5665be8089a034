/*
 * Builds the confirmation alert for resetting reader settings. On OK it removes every preference
 * key that BookConfig reads, rebuilds the options for the settings fragment and refreshes its
 * adapter. Cancel does nothing.
 */
package alook.browser.ebook

import alook.browser.AppGlobals
import alook.browser.setting.SettingsFragment
import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

internal class ResetConfirmDialogBuilder(private val activity: BookConfigActivity, private val settingConfig: SettingsFragment):
        (AlertBuilder<out DialogInterface>)->Unit {
    override fun invoke(alert: AlertBuilder<out DialogInterface>) {
        configureAlert(alert)
    }

    private fun configureAlert(alert:AlertBuilder<out DialogInterface>) {
        alert.apply {
            positiveButton(android.R.string.ok){
                // With the keys removed, each BookConfig getter falls back to its default, such as
                // font size 19 and line space 10.
                AppGlobals.defaultPrefs.edit().apply {
                    remove("ebookAutoCovert")
                    remove("bookDisplayTime")
                    remove("bookBothNextPage")
                    remove("bookBackground")
                    remove("bookTransitionAnimation")
                    remove("bookFontSize")
                    remove("bookMediumFont")
                    remove("bookLineSpace")
                    remove("bookVolumePage")
                    apply()
                }
                // This runs after apply(), so the rebuilt options already see the defaults in
                // memory; refreshAdapter then redraws them.
                BookConfigActivity.buildOptionsFor(activity,settingConfig)
                settingConfig.refreshAdapter()
            }
            negativeButton(android.R.string.cancel,EmptyDialogListener)
        }
    }
}
