package alook.browser

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

/**
 * Alert configuration block.
 * Configures an Alert dialog with the file menu drawable and a no-op OK button.
 */
internal object IconAlertConfigurator : (AlertBuilder<out DialogInterface>) -> Unit {
    /**
     * Applies drawable and button configuration to an alert builder.
     *
     * @param alert The alert builder to configure.
     */
    override fun invoke(alert: AlertBuilder<out DialogInterface>) {
        // Use the file menu drawable
        alert.iconResource = R.drawable.menu_file

        // Add OK button with no-op click listener
        alert.positiveButton(android.R.string.ok, NoOpConfirmListener)
    }
}
