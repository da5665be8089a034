/*
 * Dialog callback that does nothing, for a confirm needing no action.
 */
package alook.browser

import android.content.DialogInterface

internal val ConfirmNoOpListener: (DialogInterface) -> Unit = { _ ->
    // no-op
}
