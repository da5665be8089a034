/*
 * Dialog button callback that only records the shortcut hint as shown.
 */
package alook.browser

import android.content.DialogInterface

private object ShortcutHintDialogClick : ((DialogInterface) -> Unit) {
    override fun invoke(it: DialogInterface) {
        AppGlobals.markHintShown("shortcutHint")
    }
}
