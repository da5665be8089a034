/*
 * Adds a positive button labelled with the view string to an alert builder. Tapping it runs a
 * LongPressHintDialogClick built from the bottom-button settings and the activity.
 */
package alook.browser

import alook.browser.settings.BottomButton
import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

internal class AlertViewButtonAction(private val settings: BottomButton, private val activity: BrowserActivity) : Function1<AlertBuilder<out DialogInterface>, Unit> {
    override fun invoke(alert: AlertBuilder<out DialogInterface>) = buildAlertWithViewButton(alert)

    private fun buildAlertWithViewButton(alert: AlertBuilder<out DialogInterface>) {
        alert.positiveButton(R.string.view, LongPressHintDialogClick(settings, activity))
    }
}
