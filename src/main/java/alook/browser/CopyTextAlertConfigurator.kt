package alook.browser

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

/**
 * Alert configuration block.
 * Configures an Alert dialog with OK and Copy buttons.
 */
internal class CopyTextAlertConfigurator(
    private val activity: BrowserActivity,
    private val text: String
) : (AlertBuilder<out DialogInterface>) -> Unit {
    /**
     * Applies button configuration for copying text.
     *
     * @param alert The alert builder to configure.
     */
    override fun invoke(alert: AlertBuilder<out DialogInterface>) {
        // Add OK button (no action)
        alert.positiveButton(android.R.string.ok, NoOpDialogListener)
        // Add Copy button to copy text to clipboard
        alert.negativeButton(R.string.copy, CopyTextListener(activity, text))
    }
}
