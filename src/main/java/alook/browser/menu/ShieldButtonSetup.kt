/*
 * Sets up the header's leading shield button: a click dismisses the menu and opens the page info
 * menu 70 ms later, and start padding insets the icon from the edge.
 */
package alook.browser.menu

import alook.browser.UiUtils.commonMargin
import alook.browser.UiUtils
import android.widget.ImageButton
import java.lang.ref.WeakReference

internal class ShieldButtonSetup(private val ownerRef: WeakReference<BrowserMenuPopup>) :
    (ImageButton) -> Unit {
    override fun invoke(button: ImageButton) {
        button.apply {
            setOnClickListener {
                ownerRef.get()?.closeMenuDelayed()
            }
            setPaddingRelative(commonMargin, 0, 0, 0)
        }
    }
}
