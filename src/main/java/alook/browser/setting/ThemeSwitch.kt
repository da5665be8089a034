/*
 * A Switch that recolors its thumb and track each time its checked state is set, using the bar
 * color when on and a gray chosen by dark or night mode when off.
 */
package alook.browser.setting

import alook.browser.DarkModeManager
import alook.browser.utils.ThemeColors

import android.content.Context
import android.graphics.PorterDuff
import android.widget.Switch

import org.jetbrains.anko.opaque

class ThemeSwitch(ctx: Context) : Switch(ctx) {
    override fun setChecked(checked: Boolean) {
        super.setChecked(checked)

        try {
            // SRC_IN replaces the thumb's color entirely and keeps only its shape; night mode is
            // checked before dark mode, so night wins when both hold.
            thumbDrawable?.setColorFilter(
                if (checked) {
                    ThemeColors.bottomBarColor
                } else {
                    when {
                        DarkModeManager.isNightMode() -> {
                            0x999999.opaque
                        }

                        DarkModeManager.isDarkActive() -> {
                            0xb9b9b9.opaque
                        }

                        else -> {
                            0xe9e9e9.opaque
                        }
                    }
                }, PorterDuff.Mode.SRC_IN
            )
            // MULTIPLY tints the track but keeps its own shading; off tracks are light in dark or
            // night mode and dark otherwise.
            trackDrawable?.setColorFilter(
                if (checked) {
                    ThemeColors.bottomBarColor
                } else {
                    when {
                        DarkModeManager.isDarkOrNightMode() -> {
                            0xefefef.opaque
                        }

                        else -> {
                            0x222222.opaque
                        }
                    }
                }, PorterDuff.Mode.MULTIPLY
            )
        } catch (e: NullPointerException) {
            // A failed recolor is only logged, so setting the checked state still completes.
            e.printStackTrace()
        }
    }
}
