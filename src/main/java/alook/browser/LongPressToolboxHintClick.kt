/*
 * Dialog button callback that toggles the toolbox, passing the activity's menu button, then
 * records the long-press toolbox hint as shown.
 */
package alook.browser

import android.content.DialogInterface

private class LongPressToolboxHintClick(private val activity: BrowserActivity) : ((DialogInterface) -> Unit) {
    override fun invoke(it: DialogInterface) {
        activity.toggleToolbox(activity.menuButton)
        AppGlobals.markHintShown("longPressToolboxHint")
    }
}
