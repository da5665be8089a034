package alook.browser

import android.content.DialogInterface

/**
 * Dialog callback.
 * Empty no-op function for dialog handlers with DialogInterface parameter.
 */
internal object NoOpHandler : (DialogInterface) -> Unit {
    /**
     * Does nothing when invoked.
     *
     * @param dialog The dialog interface passed to the handler.
     */
    override fun invoke(dialog: DialogInterface) {}
}
