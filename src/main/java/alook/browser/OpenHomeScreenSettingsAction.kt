/*
 * Dialog callback that ignores the dialog and calls openAppSettings on the AddToHomeScreenActivity
 * it was built with.
 */
package alook.browser

import android.content.DialogInterface

class OpenHomeScreenSettingsAction(private val activity: AddToHomeScreenActivity) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        onOpenHomeScreenSettings(dialog)
    }

    private fun onOpenHomeScreenSettings(dialog: DialogInterface) {
        activity.openAppSettings()
    }
}
