/*
 * Dialog callback that opens the system settings screen for all-files access from the fragment.
 */
package alook.browser.files.fragment

import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings

internal class ManageAllFilesPermissionListener(
    private val fragment: FileListFragment2,
) : Function1<DialogInterface, Unit> {

    override fun invoke(dialog: DialogInterface) {
        // The result comes back to the fragment under request code 30358, so any result handling
        // has to compare against that value.
        fragment.startActivityForResult(
            Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION),
            30358,
        )
    }
}
