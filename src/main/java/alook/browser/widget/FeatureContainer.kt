/*
 * Lets a horizontal container be dragged sideways across its parent and, on release, animates it
 * to a spot near the left or right edge. onInterceptTouchEvent watches each gesture and takes it
 * over once the finger has moved more than commonMargin pixels from where it went down.
 * onTouchEvent then moves the view, clamped inside the parent, and on ACTION_UP picks a side and
 * calls snapToEdge. The opened flag records the chosen side and persists between gestures.
 */
package alook.browser.widget

import alook.browser.UiUtils.commonMargin
import alook.browser.UiUtils
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewPropertyAnimator
import org.jetbrains.anko._LinearLayout

class FeatureContainer(ctx: Context) : _LinearLayout(ctx) {

    private var dragging = false
    private var opened = false
    private var touchOffsetX = 0f
    private var lastTouchX = 0f
    private var animator: ViewPropertyAnimator? = null
    private var swipeDeltaX = 0f
    private var downRawX = 0f

    private fun getParentWidth() =
        (parent as View).width

    fun snapToEdge() {
        // opened means the left side. For example, with a parent 1080 wide, a view 200 wide and
        // commonMargin of 16, the right spot is 1080 - 16 - 200 = 864.
        val destinationX = if (opened) commonMargin else getParentWidth() - commonMargin - width
        animator = this.animate().x(destinationX.toFloat()).apply {
            duration = 200L
            start()
        }
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                dragging = false
                swipeDeltaX = 0f
                lastTouchX = 0f
                downRawX = event.rawX
                // Storing the gap between the view's x and the finger keeps the grab point under
                // the finger while dragging.
                touchOffsetX = this.x - event.rawX
            }

            MotionEvent.ACTION_MOVE -> {
                if (!dragging && Math.abs(event.rawX - downRawX) > commonMargin) {
                    dragging = true
                }
            }

        }
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_MOVE -> {
                // A lastTouchX of 0 marks the first move after ACTION_DOWN, when there is no
                // earlier sample to compare against.
                if (lastTouchX != 0f) {
                    swipeDeltaX = lastTouchX - event.x
                }

                lastTouchX = event.x
                val screenBound = getParentWidth()
                val nextLeft = event.rawX + touchOffsetX
                val nextLeftBoundary = nextLeft < 0f
                val nextRightBoundary = (nextLeft + this.width) > screenBound
                this.x = when {
                    nextLeftBoundary -> 0f
                    nextRightBoundary -> (screenBound - this.width).toFloat()
                    else -> nextLeft
                }
            }

            MotionEvent.ACTION_UP -> {
                animator?.cancel()
                // Snap to the left edge when released on the left half without a rightward fling, or on a leftward fling
                val isCenterLeft = x + (width / 2) < (parent as View).width / 2
                // swipeDeltaX is positive when event.x fell. For example, a centre on the left
                // half with delta -50 gives false and snaps right, while delta 50 gives true and
                // snaps left wherever the view is.
                opened = (isCenterLeft && swipeDeltaX > -40f) || swipeDeltaX > 40f
                snapToEdge()
            }
        }
        return true
    }
}
