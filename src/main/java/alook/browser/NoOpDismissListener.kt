package alook.browser

import android.content.DialogInterface

/**
 * Dialog callback.
 * Empty implementation that does nothing.
 */
internal object NoOpDismissListener : (DialogInterface) -> Unit {
    /**
     * Does nothing when invoked.
     *
     * @param dialog The dialog interface.
     */
    override fun invoke(dialog: DialogInterface) {}
}
