/*
 * Sets an image button's end padding to halfCommonMargin and zeroes the other sides, respecting
 * RTL layouts.
 */
package alook.browser

import android.widget.ImageButton
import alook.browser.UiUtils.halfCommonMargin

object EndPaddingStyler : (ImageButton) -> Unit {

    override fun invoke(imageButton: ImageButton) {
        imageButton.setPaddingRelative(0, 0, halfCommonMargin, 0)
    }
}
