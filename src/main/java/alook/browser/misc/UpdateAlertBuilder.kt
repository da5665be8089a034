/*
 * Adds buttons to an update prompt. When a URL is given, Update navigates the current activity to
 * it and finishes the passed activity if that activity is no longer current. With an empty URL,
 * Update opens the app market instead. The negative button is a plain Cancel when cancellable,
 * otherwise Don't remind, which calls saveCacheUpdateVersion with remindDays. A non-empty URL also
 * adds an App store button that opens the market.
 */
package alook.browser.misc

import android.app.Activity
import android.content.DialogInterface

import org.jetbrains.anko.AlertBuilder

import alook.browser.R

internal class UpdateAlertBuilder(private val cancellable: Boolean, private val url: String, private val activity: Activity, private val remindDays: Float) : (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(showAlert: AlertBuilder<out DialogInterface>) {
        buildAlert(showAlert)
    }

    private fun buildAlert(showAlert: AlertBuilder<DialogInterface>) {
        showAlert.positiveButton(R.string.update) {
            if (url.isNotEmpty()) {
                alook.browser.AppGlobals.currentActivity?.navigateToUrl(url)
                if (activity != alook.browser.AppGlobals.currentActivity) {
                    activity.finish()
                }

            } else {
                activity.openMarket()
            }
        }
        if (cancellable) {
            showAlert.negativeButton(android.R.string.cancel, CancelDialogListener)
        } else {
            showAlert.negativeButton(R.string.don_t_remind) { saveCacheUpdateVersion(remindDays) }
        }
        if (url.isNotEmpty()) {
            showAlert.neutralPressed(R.string.app_store) { activity.openMarket() }
        }
    }
}
