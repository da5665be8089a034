package alook.browser

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

/**
 * Alert configuration block.
 * Configures an Alert dialog with a single OK button.
 */
internal object OkAlertConfigurator : (AlertBuilder<out DialogInterface>) -> Unit {
    /**
     * Applies the OK button configuration to an alert builder.
     *
     * @param alert The alert builder to configure.
     */
    override fun invoke(alert: AlertBuilder<out DialogInterface>) {
        // Add OK button
        alert.positiveButton(android.R.string.ok, EmptyDialogClickEleventh)
    }
}
