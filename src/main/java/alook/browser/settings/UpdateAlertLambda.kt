/*
 * Fills the alert that BlockFileCheckAction shows when a block data file is missing, offering an
 * update now or later.
 */
package alook.browser.settings

import alook.browser.R
import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

internal class UpdateAlertLambda(private val activity: BrowserSettingActivity) :
        Function1<AlertBuilder<out DialogInterface>, Unit> {
    override fun invoke(p1: AlertBuilder<out DialogInterface>) {
        // Update hands the activity to ReopenSettingsListener, and later uses NoOpDismissListener.
        p1.positiveButton(R.string.update, ReopenSettingsListener(activity))
        p1.negativeButton(R.string.later, NoOpDismissListener)
    }
}
