/*
 * Configures an alert with a single OK button whose listener does nothing, so tapping it only
 * closes the dialog.
 */
package alook.browser.settings

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

object OkOnlyDialog : Function1<AlertBuilder<out DialogInterface>, Unit> {
    override fun invoke(
        it: AlertBuilder<out DialogInterface>

    ) {
        with(it) {
            positiveButton(android.R.string.ok, NoOpDialogListener3)
        }
    }
}
