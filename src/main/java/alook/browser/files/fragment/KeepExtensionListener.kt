/*
 * Negative-button callback of the extension-change prompt that does nothing, so the file keeps its
 * name.
 */
package alook.browser.files.fragment

import android.content.DialogInterface

internal object KeepExtensionListener : Function1<DialogInterface, Unit> {

    override fun invoke(dialog: DialogInterface) {
    }
}
