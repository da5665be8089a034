/*
 * Dialog callback that does nothing when run.
 */
package alook.browser

import android.content.DialogInterface

internal val NoOpDialogListener2: (DialogInterface) -> Unit = { _ ->
    // no-op
}
