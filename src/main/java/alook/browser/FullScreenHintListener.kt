package alook.browser

import android.content.DialogInterface

/**
 * Dialog button click listener.
 * Marks the full screen hint as shown.
 */
internal object FullScreenHintListener : (DialogInterface) -> Unit {
    /**
     * Marks the full screen hint as shown.
     *
     * @param dialog The dialog interface.
     */
    override fun invoke(dialog: DialogInterface) {
        // Clicking records the hint as shown; the dialog itself is neither read nor dismissed
        // here.
        AppGlobals.markHintShown("fullScreenHint")
    }
}
