/*
 * Dialog callback that fades the floating video back to full opacity over 300 ms, dismisses the
 * DLNA fragment, then sends the current activity, if any, to a fixed page.
 */
package alook.browser.bottomsheet

import alook.browser.AppGlobals
import alook.browser.video.FloatingVideo
import android.content.DialogInterface

class OpenDlnaPageAction(private val float: FloatingVideo?, private val fragment: DlnaFragment) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) = fadeInAndOpenDlnaPage(dialog)

    private fun fadeInAndOpenDlnaPage(dialog: DialogInterface) {
        float?.animate()
            ?.alpha(1.0f)
            ?.setDuration(300)
            ?.start()
        fragment.dismiss()
        AppGlobals.currentActivity?.navigateToUrl("https://coolapk.com/apk/alook.browser.dlna")
    }
}
