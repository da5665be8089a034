/*
 * Buttons for the alert shown when the overlay settings cannot be opened: OK always, a button to
 * disable video floating while that feature is enabled, and help in test mode.
 */
package alook.browser

import alook.browser.menu.MenuItems

import android.content.DialogInterface

import org.jetbrains.anko.AlertBuilder

val FloatingPermissionAlert: AlertBuilder<DialogInterface>.() -> Unit = {
    positiveButton(android.R.string.ok) {}
    if (MenuItems.isVideoFloatingEnabled()) {
        negativeButton(R.string.disable_video_floating, ResetTabsDialogClick)
    }
    if (AppGlobals.testMode) {
        neutralPressed(R.string.help, OverlayPermissionHintClick)
    }
}
