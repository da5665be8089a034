/*
 * Dialog callback that opens the system all-files-access settings screen from the given
 * MoveFileActivity, started for a result under request code 30358.
 */
package alook.browser.files.activity

import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings

internal class GrantPermissionListener(private val activity: MoveFileActivity) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        activity.startActivityForResult(Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION), 30358)
    }
}
