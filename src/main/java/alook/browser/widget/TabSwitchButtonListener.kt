package alook.browser.widget

import android.view.View

/**
 * Receives taps and long presses on the tab switch button.
 */
interface TabSwitchButtonListener {
    fun onTabSwitchButtonClick()
    fun onTabSwitchButtonLongPress(view: View)
}
