/*
 * Sets an image button's start padding to halfCommonMargin and zeroes the other sides, respecting
 * RTL layouts.
 */
package alook.browser

import android.widget.ImageButton
import alook.browser.UiUtils.halfCommonMargin

object BorderlessStartPaddingStyler : (ImageButton) -> Unit {

    override fun invoke(imageButton: ImageButton) {
        imageButton.setPaddingRelative(halfCommonMargin, 0, 0, 0)
    }
}
