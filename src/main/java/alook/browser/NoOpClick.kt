/*
 * Dialog click handler that does nothing when invoked.
 */
package alook.browser

import android.content.DialogInterface

internal object NoOpClick : (DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) {}
}
