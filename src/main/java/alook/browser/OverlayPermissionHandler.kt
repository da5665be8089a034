/*
 * Dialog callback that opens the system screen for granting this app the draw-over-other-apps
 * permission, started for a result with the given request code.
 */
package alook.browser

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings

internal class OverlayPermissionHandler(private val activity: BaseActivity, private val requestCode: Int) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        try {
            val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
            intent.setData(Uri.parse("package:${activity.packageName}"))
            // If no activity can handle the intent, an error with no message is shown instead; any
            // exception shows its localized message.
            if (activity.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                activity.startActivityForResult(intent, requestCode)
            } else {
                activity.showFloatingSettingError(null)
            }
        } catch (e: Exception) {
            activity.showFloatingSettingError(e.localizedMessage)
        }
    }
}
