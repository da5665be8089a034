/*
 * Adds buttons to a notice alert. The positive button reads View when a URL is given, otherwise
 * OK. It navigates to the URL and records the notice version only when the alert is cancellable.
 * The negative button always records the version and reads Cancel or Don't remind.
 */
package alook.browser.misc

import android.content.DialogInterface

import org.jetbrains.anko.AlertBuilder

import alook.browser.R

internal class MessageAlertBuilder(private val url: String, private val cancellable: Boolean, private val version: String) : (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(showAlert: AlertBuilder<out DialogInterface>) {
        buildAlert(showAlert)
    }

    private fun buildAlert(showAlert: AlertBuilder<DialogInterface>) {
        showAlert.positiveButton(if (url.isNotEmpty()) R.string.view else R.string.ok) {
            alook.browser.AppGlobals.currentActivity?.navigateToUrl(url)
            if (cancellable) {
                setLastNoticeTitle(version)
            }
        }
        showAlert.negativeButton(if (cancellable) R.string.cancel else R.string.don_t_remind) {
            setLastNoticeTitle(version)
        }
    }
}
