/*
 * Sets up the header's trailing button: a click dismisses the menu and opens the page info menu 70
 * ms later, end padding insets the icon, and the toolbar icon tint is applied.
 */
package alook.browser.menu

import alook.browser.UiUtils.commonMargin
import alook.browser.utils.ThemeColors
import alook.browser.UiUtils
import android.widget.ImageButton
import java.lang.ref.WeakReference

internal class MoreButtonSetup(private val ownerRef: WeakReference<BrowserMenuPopup>) :
    (ImageButton) -> Unit {
    override fun invoke(button: ImageButton) {
        button.apply {
            setOnClickListener { ownerRef.get()?.closeMenuDelayed() }
            setPaddingRelative(0, 0, commonMargin, 0)
            setColorFilter(ThemeColors.toolbarIcon)
        }
    }
}
