package alook.browser

import android.content.DialogInterface
import alook.browser.UiUtils.runOnNextLoop

internal class LongPressVideoDismissAction(private val activity: BrowserActivity) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) = dismissLongPressHint(dialog)

    /**
     * Marks the hint shown first, then posts the floating-video request to the main thread.
     */
    private fun dismissLongPressHint(dialog: DialogInterface) {
        AppGlobals.markHintShown("showLongPressOpenVideo")
        runOnNextLoop(ActivityRefreshAction(activity))
    }
}
