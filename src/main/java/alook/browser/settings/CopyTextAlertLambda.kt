/*
 * Builds a dialog whose copy button puts the given text on the clipboard and whose cancel button
 * does nothing.
 */
package alook.browser.settings

import alook.browser.R
import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

internal class CopyTextAlertLambda(private val activity: BrowserSettingActivity, private val text: String) : Function1<AlertBuilder<out DialogInterface>, Unit> {
    override fun invoke(p1: AlertBuilder<out DialogInterface>) {
        p1.positiveButton(R.string.copy, CopyTextListener(activity, text))
        p1.negativeButton(android.R.string.cancel,
                NoOpCancelListener)
    }
}
