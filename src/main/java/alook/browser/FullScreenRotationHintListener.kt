package alook.browser

import android.content.DialogInterface

/**
 * Dialog button click listener.
 * Marks the full screen rotation hint as shown.
 */
internal object FullScreenRotationHintListener : (DialogInterface) -> Unit {
    /**
     * Marks the full screen rotation hint as shown.
     *
     * @param dialog The dialog interface.
     */
    override fun invoke(dialog: DialogInterface) {
        // Same pattern as the full screen hint, under the separate key fullScreenRotationHint; the
        // dialog is ignored.
        AppGlobals.markHintShown("fullScreenRotationHint")
    }
}
