/*
 * Passes false to setVisibleOrInvisible on an image button, then gives it only end padding of
 * halfCommonMargin, respecting RTL.
 */
package alook.browser

import android.widget.ImageButton
import alook.browser.UiUtils.halfCommonMargin

object HiddenEndPaddingStyler : (ImageButton) -> Unit {

    override fun invoke(imageButton: ImageButton) {
        imageButton.setVisibleOrInvisible(false)
        imageButton.setPaddingRelative(0, 0, halfCommonMargin, 0)
    }

}
