package alook.browser

import android.content.DialogInterface

/**
 * Dialog button click listener.
 * Copies text to clipboard.
 */
internal class CopyTextListener(
    private val activity: BrowserActivity,
    private val text: String
) : (DialogInterface) -> Unit {
    /**
     * Copies the provided text to the clipboard when clicked.
     *
     * @param dialog The dialog interface.
     */
    override fun invoke(dialog: DialogInterface) {
        // Copy text to clipboard
        activity.copyToClipboard(text)
    }
}
