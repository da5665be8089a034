/*
 * Opens the all-files access settings screen from the fragment with request code 30358, which
 * FileListFragment.onActivityResult checks.
 */
package alook.browser.files

import android.content.DialogInterface
import android.content.Intent

class PermissionSettingsAction(private val fragment: FileListFragment): (DialogInterface) -> Unit {
    override fun invoke(p1: DialogInterface) {
        fragment.startActivityForResult(Intent("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION"), 30358)
    }
}
