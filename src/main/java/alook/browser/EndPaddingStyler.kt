package alook.browser

import android.widget.ImageButton
import alook.browser.UiUtils.HalfCommonMargin

object EndPaddingStyler : (ImageButton) -> Unit {

    override fun invoke(imageButton: ImageButton) {
        // Only the end side is padded; unlike HiddenEndPaddingStyler, visibility is untouched.
        imageButton.setPaddingRelative(0, 0, HalfCommonMargin, 0)
    }
}
