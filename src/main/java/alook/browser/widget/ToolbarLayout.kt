/*
 * A toolbar frame with a one-pixel separator line and colors taken from ThemeColors. bottom
 * decides which edge the separator sits on, and home switches to the home-screen color set. update
 * sets the background and the separator's color and visibility, and it runs once at construction.
 */
package alook.browser.widget

import alook.browser.setHidden
import alook.browser.settings.AppSettings
import alook.browser.utils.ThemeColors
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.view

open class ToolbarLayout(ctx: Context, bottom: Boolean, home: Boolean) : _FrameLayout(ctx) {
    /**
     * Changing bottom later does not move the separator, because its gravity is set only when the
     * view is built.
     */
    var bottom = bottom
    var home = home

    /**
     * A top toolbar gets the line at its bottom edge. A bottom toolbar keeps the default gravity,
     * so the line sits at its top.
     */
    val separatorView = view().lparams(matchParent, 1) {
        if (!this@ToolbarLayout.bottom) {
            gravity = Gravity.BOTTOM
        }
    }

    /**
     * An explicit color overrides the themed background. On home, a non-transparent explicit color
     * hides the separator. Otherwise the separator is recolored, and on home it is hidden on
     * tablet layout or with an active wallpaper. Outside home, its visibility is never changed
     * here.
     */
    fun update(backgroundColor: Int? = null) {
        setBackgroundColor(backgroundColor ?: if (home) ThemeColors.highlightColor else ThemeColors.backgroundPrimary)
        if (home && backgroundColor != null && backgroundColor != Color.TRANSPARENT) {
            separatorView.setHidden(true)
        } else {
            separatorView.setBackgroundColor(if (home) ThemeColors.highlightColor else ThemeColors.backgroundSecondary)
            if (home) {
                separatorView.setHidden(AppSettings.isTabletLayout || AppSettings.isWallpaperActive)
            }
        }
    }

    /**
     * Placed after separatorView, so that property is already set when update runs.
     */
    init {
        update()
    }
}
