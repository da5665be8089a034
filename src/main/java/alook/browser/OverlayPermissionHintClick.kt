/*
 * Dialog button callback that searches or navigates with a fixed query in the current activity,
 * doing nothing when there is none.
 */
package alook.browser

import android.content.DialogInterface

internal object OverlayPermissionHintClick : ((DialogInterface) -> Unit) {
    override fun invoke(it: DialogInterface) {
        AppGlobals.currentActivity?.run {
            searchOrNavigate("安卓允许显示在其他应用上层", true)
        }
    }
}
