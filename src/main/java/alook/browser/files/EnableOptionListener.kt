/*
 * Dialog callback that calls setItemOption with true for item; its body matches
 * ConfirmOptionListener exactly.
 */
package alook.browser.files

import android.content.DialogInterface

internal class EnableOptionListener(private val fragment: FilesFragment, private val item: FileItem) : (DialogInterface) -> Unit {

    override fun invoke(p1: DialogInterface) {
        fragment.setItemOption(item, true)
    }

}
