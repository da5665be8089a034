/*
 * Dialog button callback that toggles the toolbox, passing the activity's menu button, without
 * recording any hint.
 */
package alook.browser

import android.content.DialogInterface

private class ToggleToolboxDialogClick(private val activity: BrowserActivity) : ((DialogInterface) -> Unit) {
    override fun invoke(it: DialogInterface) {
        activity.toggleToolbox(activity.menuButton)
    }
}
