/*
 * Gives an ImageButton the top tab close button id, and can be passed anywhere a function taking
 * an ImageButton is expected.
 */
package alook.browser.widget

import alook.browser.R

import android.widget.ImageButton

object CloseButtonIdSetter : (ImageButton) -> Unit {
    override fun invoke(button: ImageButton) {
        applyTo(button)
    }

    fun applyTo(button: ImageButton) {
        button.id = R.id.top_tab_close_button
    }
}
