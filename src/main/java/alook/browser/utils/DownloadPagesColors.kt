package alook.browser.utils

import android.content.res.ColorStateList
import android.view.View

// The palette and keyboard helpers the downloads screen calls, under the names it calls them.

object Colors {
    val text: Int get() = ThemeColors.textOnDark
    val hint: Int get() = ThemeColors.tintColor
    val tint: Int get() = ThemeColors.iconTint
    val tintPressed: Int get() = ThemeColors.highlightColor
    val tintDisabled: Int get() = ThemeColors.iconDisabled
    fun stateList(normal: Int, pressed: Int, disabled: Int): ColorStateList = ThemeColors.createButtonColors(normal, pressed, disabled)
}

object Keyboard {
    fun show(view: View) = KeyboardUtils.showKeyboard(view)
}
