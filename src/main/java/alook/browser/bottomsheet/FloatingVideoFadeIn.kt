/*
 * Fades a nullable floating video back to full opacity over 300 ms whenever the dialog callback
 * fires.
 */
package alook.browser.bottomsheet

import alook.browser.video.FloatingVideo
import android.content.DialogInterface

class FloatingVideoFadeIn(private val float: FloatingVideo?) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) = fadeIn(dialog)

    private fun fadeIn(dialog: DialogInterface) {
        float?.animate()
            ?.alpha(1.0f)
            ?.setDuration(300)
            ?.start()
    }
}
