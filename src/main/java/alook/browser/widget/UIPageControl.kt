/*
 * Builds a row of small round dots, one per page, and gives the dot at currentPage the active
 * drawable and the rest the inactive one. Every dot shares these two drawables, so updateColors
 * only changes their two paints and then reassigns currentPage to reapply the backgrounds. The
 * colors depend on night mode, on dark mode and, for home, on the wallpaper settings.
 */
package alook.browser.widget

import alook.browser.DarkModeManager
import alook.browser.settings.AppSettings
import android.content.Context
import android.graphics.Paint
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.view.Gravity
import android.view.View
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.opaque
import org.jetbrains.anko.view

/**
 * 圆点指示器
 */
class UIPageControl(val home: Boolean, dotCount: Int, ctx: Context) : _LinearLayout(ctx) {
    /**
     * The radii are far larger than a 5dp dot, so each dot is drawn fully rounded.
     */
    private val cornerRadii = floatArrayOf(100f, 100f, 100f, 100f, 100f, 100f, 100f, 100f)
    private val roundRectShape = RoundRectShape(cornerRadii, null, null)
    private val activeDot = ShapeDrawable(roundRectShape)
    private val inactiveDot = ShapeDrawable(roundRectShape)
    private val dotViews = ArrayList<View>()

    /**
     * Any value outside 0 until the dot count, such as -1, leaves every dot inactive.
     */
    var currentPage: Int = 0
        set(value) {
            field = value
            val c = dotViews.size
            if (c > 0) {
                var i = 0
                do {
                    val ii = i + 1
                    dotViews[i].background = if (field == i) activeDot else inactiveDot
                    i = ii
                } while (ii < c)
            }
        }

    init {
        inactiveDot.paint.style = Paint.Style.FILL
        activeDot.paint.style = Paint.Style.FILL
        gravity = Gravity.CENTER
        // A dotCount of zero or less builds no dots.
        if (dotCount > 0) {
            var i = 0
            do {
                val ii = i + 1
                val dot = view().lparams(dip(5), dip(5)) {
                    setMargins(dip(5), dip(5), dip(5), dip(5))
                }
                dotViews.add(dot)
                i = ii
            } while (ii < dotCount)
        }
        updateColors()
    }

    fun updateColors() {
        // Night mode has its own color. Otherwise the first listed color applies when home has an
        // active wallpaper with white icon text set, or, in all other cases, when dark mode is
        // off. Failing that, the last value applies. The next line uses the same test.
        inactiveDot.paint.color = if (DarkModeManager.isNightMode()) 3223857.opaque else if (if (home) (if (AppSettings.isWallpaperActive) AppSettings.isWhiteIconTextForWallpaper else !DarkModeManager.isDarkActive()) else !DarkModeManager.isDarkActive()) 14474460.opaque else -11250604
        activeDot.paint.color = if (DarkModeManager.isNightMode()) 4276545.opaque else if (if (home) (if (AppSettings.isWallpaperActive) AppSettings.isWhiteIconTextForWallpaper else !DarkModeManager.isDarkActive()) else !DarkModeManager.isDarkActive()) 12961221.opaque else -8553091
        // The self-assignment runs the setter, so the dots pick up the new paints at once.
        currentPage = currentPage
    }
}
