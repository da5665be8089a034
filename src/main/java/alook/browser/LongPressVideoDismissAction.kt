/*
 * Don't-remind handler that marks showLongPressOpenVideo as shown. It then posts a floating-video
 * request for the activity to the main thread.
 */
package alook.browser

import android.content.DialogInterface

internal class LongPressVideoDismissAction(private val activity: BrowserActivity) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) = dismissLongPressHint(dialog)

    private fun dismissLongPressHint(dialog: DialogInterface) {
        AppGlobals.markHintShown("showLongPressOpenVideo")
        UiUtils.postToMainThread(ActivityRefreshAction(activity))
    }
}
