/*
 * Fills in the three buttons of an alert for a BrowserSettingActivity: OK uses EmptyDialogHandler
 * and the go-setting button runs OpenSystemSettingsAction with this activity.
 */
package alook.browser.settings

import alook.browser.AppGlobals
import alook.browser.R
import org.jetbrains.anko.AlertBuilder
import android.content.DialogInterface

// Sets up the buttons of the alert that leads the user to the system settings
internal class ShowSettingsAlertAction(
    private val activity: BrowserSettingActivity
) : (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        builder.positiveButton(
            android.R.string.ok,
            EmptyDialogHandler
        )
        builder.negativeButton(
            R.string.go_setting,
            OpenSystemSettingsAction(this.activity)
        )
        // Only in test mode does the alert get the neutral help button, which hands this activity
        // to FeedbackDialogHandler.
        if (AppGlobals.testMode) {
            builder.neutralPressed(
                R.string.help,
                FeedbackDialogHandler(
                    this.activity
                )
            )
        }
    }
}
