/*
 * Attaches a click listener that opens the home tab through TabManager, no matter which button was
 * clicked.
 */
package alook.browser

import alook.browser.tab.TabManager
import android.widget.ImageButton

object ButtonClickBinder : (ImageButton) -> Unit {

    override fun invoke(imageButton: ImageButton) {
        imageButton.setOnClickListener { button ->
            TabManager.openHomeTab()
        }
    }

}
