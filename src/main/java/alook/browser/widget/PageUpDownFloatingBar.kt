/*
 * A draggable bar with a page-up button at its top and a page-down button at its bottom, each
 * calling a callback set by the owner. A press goes to the buttons first. Once the finger moves
 * more than 5 px, the bar takes over the gesture and follows the finger inside the parent. On
 * release it saves its side and its height as a share of the parent, then slides to that edge.
 */
package alook.browser.widget

import alook.browser.AppGlobals
import alook.browser.UiUtils.commonMargin
import alook.browser.R
import alook.browser.UiUtils.bottomBarHeight
import alook.browser.utils.DrawableFactory
import alook.browser.utils.ThemeColors

import android.content.Context
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewPropertyAnimator

import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageButton
import org.jetbrains.anko.matchParent

import kotlin.math.abs
import alook.browser.AppGlobals.defaultPrefs
import alook.browser.AppGlobals.putBooleanPref

class PageUpDownFloatingBar (ctx: Context) : _FrameLayout(ctx) {
    /**
     * Both callbacks are lateinit and called straight from the click listeners, so they must be
     * assigned before any tap, or Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var pageUpCallback: () -> Unit
    lateinit var pageDownCallback: () -> Unit

    private var pageUpButton: View
    private var pageDownButton: View

    init {
        pageUpButton = imageButton {
            setImageDrawable(DrawableFactory.createSelectedStateDrawable(
                    ctx.getDrawable(R.drawable.menu_pageup),
                    ctx.getDrawable(R.drawable.menu_pageup_sel)
            ))
            setOnClickListener { pageUpCallback() }
            background = null
        }.lparams(matchParent, dip(39))
        pageDownButton = imageButton {
            setImageDrawable(DrawableFactory.createSelectedStateDrawable(
                    ctx.getDrawable(R.drawable.menu_pagedown),
                    ctx.getDrawable(R.drawable.menu_pagedown_sel)
            ))
            setOnClickListener { pageDownCallback() }
            background = null
        }.lparams(matchParent, dip(39)) {
            // Both buttons fill the width and are 39dp tall. BOTTOM puts this one at the far end
            // from the page-up button.
            gravity = Gravity.BOTTOM
        }

        updateButtonsAlpha()
    }

    //<editor-fold desc="Dragging and position settings">
    companion object {
        /**
         * Each access reads or writes the default preferences, so the values outlive the view.
         * When nothing is stored, the bar sits on the right at 0.6 of the parent height.
         */
        var isPinToLeft: Boolean
            get() {
                return defaultPrefs.getBoolean("isPageUpDownBarPinToLeft", false)
            }
            set(value) {
                putBooleanPref("isPageUpDownBarPinToLeft", value)
            }
        var pinYRate: Float
            get() {
                return defaultPrefs.getFloat("pageUpDownBarPinYRate", 0.6f)
            }
            set(value) {
                defaultPrefs.edit().putFloat("pageUpDownBarPinYRate", value).apply()
            }
    }

    private var dragging = false
    private var dragOffsetX = 0f
    private var dragOffsetY = 0f
    private var downRawX = 0f
    private var downRawY = 0f
    private var lastTouchX = 0f
    /**
     * Change in view-local x between the last two move events, positive when x shrank. It is read
     * on release to choose a side.
     */
    private var totalDeltaX = 0f
    private var slideAnimator: ViewPropertyAnimator? = null

    private val parentHeight: Int
        get() = (parent as View).height
    private val parentWidth: Int
        get() = (parent as View).width

    fun snapToEdge() {
        // Example: pinned right, with parent width 1080, width 120 and commonMargin 30, the bar
        // slides to x = 930 over 200 ms.
        val x = if (isPinToLeft) {
            commonMargin
        } else {
            (parent as View).width - commonMargin - width
        }
        slideAnimator = animate().x(x.toFloat()).setDuration(200)
        slideAnimator?.start()
    }

    fun updateButtonsAlpha() {
        pageUpButton.alpha = ThemeColors.imageAlpha
        pageDownButton.alpha = ThemeColors.imageAlpha
    }

    override fun onInterceptTouchEvent(event: MotionEvent) = when (event.action) {
        MotionEvent.ACTION_DOWN -> {
            totalDeltaX = 0f
            lastTouchX = 0f
            // These offsets keep the grab point under the finger. With x 900 and rawX 950 the
            // offset is -50, so a move to rawX 700 puts the bar at 650.
            dragOffsetX = x - event.rawX
            dragOffsetY = y - event.rawY
            dragging = false
            downRawX = event.rawX
            downRawY = event.rawY
            dragging
        }
        MotionEvent.ACTION_MOVE -> {
            if (!dragging &&
                    (abs(event.rawX - downRawX) > 5f ||
                    abs(event.rawY - downRawY) > 5f)) {
                // Returning true from here on takes the gesture from the buttons, so their click
                // never fires.
                dragging = true
            }
            dragging
        }
        else -> dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_MOVE -> {
                // Zero means no earlier move, so the first move only records its position. A move
                // that lands exactly on local x 0 is treated the same way.
                if (lastTouchX != 0f) {
                    totalDeltaX = lastTouchX - event.x
                }
                lastTouchX = event.x

                var nextX = event.rawX + dragOffsetX
                var nextY = event.rawY + dragOffsetY
                if (nextX < 0) {
                    nextX = 0f
                } else if (nextX + width > (parent as View).width) {
                    nextX = ((parent as View).width - width).toFloat()
                }
                // With parent height 1000, bar height 200 and bottomBarHeight 100, y is capped at
                // 700, which keeps the bar above the bottom bar.
                if (nextY < 0) {
                    nextY = 0f
                } else if (nextY + height + bottomBarHeight > (parent as View).height) {
                    nextY = ((parent as View).height - height - bottomBarHeight).toFloat()
                }
                x = nextX
                y = nextY
            }
            MotionEvent.ACTION_UP -> {
                slideAnimator?.cancel()
                // The bar pins left when its centre is left of the parent's middle and the last
                // step is not over 40 rightward, or whenever the last step is over 40 leftward.
                // Halves use integer division.
                isPinToLeft = x + width / 2 < (parent as View).width / 2 && totalDeltaX > -40f ||
                        totalDeltaX > 40f
                // Example: y 600 in a parent 1000 high stores 0.6.
                pinYRate = y / (parent as View).height
                snapToEdge()
            }
        }
        return true
    }
    //</editor-fold>
}
