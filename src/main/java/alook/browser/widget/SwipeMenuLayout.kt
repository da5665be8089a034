/*
 * Lays out the first child at exactly the row's width with the other children in a line beyond its
 * right edge, and shows them by scrolling the whole group horizontally. onInterceptTouchEvent
 * records the down point and takes over once a move is mostly horizontal and past the touch slop.
 * onTouchEvent then turns finger movement into scrollX, clamped to the menu width, and on release
 * settles open or closed. scrollX is the only open-or-closed state, and menuWidth is worked out
 * again from measured children on every use.
 */
package alook.browser.widget

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import kotlin.math.abs

/**
 * A list row whose first child is the content and whose other children are menu buttons lying to
 * the right of it. Dragging left slides the buttons in; on release the row snaps open when more
 * than half of the menu shows, else closed. With isSwipeEnable false the row doesn't move.
 */
class SwipeMenuLayout(context: Context) : ViewGroup(context) {
    var isSwipeEnable = true
        set(value) {
            field = value
            // Scrolling back to 0 here means a row that gets disabled never stays open.
            if (!value) scrollTo(0, 0)
        }

    /**
     * Minimum finger travel, in pixels, before a move counts as a drag.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * downX and downY are set on each down; lastX moves with every move event, so each scroll step
     * applies only the latest delta.
     */
    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f
    /**
     * Set once the slop is passed; on release it tells a drag from a tap.
     */
    private var dragging = false

    /**
     * Measured widths of the visible children after the first, added up: buttons of 80 and 120 px
     * give 200, the farthest the row can scroll. Until onMeasure has run this is 0.
     */
    private val menuWidth: Int
        get() = (1 until childCount).sumOf { i -> getChildAt(i).let { if (it.visibility == View.GONE) 0 else it.measuredWidth } }

    override fun generateDefaultLayoutParams(): LayoutParams = MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

    override fun generateLayoutParams(attrs: android.util.AttributeSet?): LayoutParams = MarginLayoutParams(context, attrs)

    override fun generateLayoutParams(p: LayoutParams?): LayoutParams = MarginLayoutParams(p)

    /**
     * Children added with any other params type are converted through generateLayoutParams(p) by
     * ViewGroup.
     */
    override fun checkLayoutParams(p: LayoutParams?): Boolean = p is MarginLayoutParams

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        var height = 0
        val content = if (childCount > 0) getChildAt(0) else null
        if (content != null) {
            // Forcing the content to the exact row width puts the menu just past the right edge,
            // and the content's height becomes the row's.
            measureChild(content, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec)
            height = content.measuredHeight
        }
        for (i in 1 until childCount) {
            val menu = getChildAt(i)
            val lp = menu.layoutParams
            // Only a positive fixed width is kept; MATCH_PARENT and WRAP_CONTENT are negative, so
            // those buttons measure at their natural width. Every button is given exactly the
            // content's height.
            val widthSpec = if (lp.width > 0) MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY) else MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            menu.measure(widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
        }
        // Menu widths are left out of the row's own width, so the buttons lie outside it until
        // scrolled in.
        setMeasuredDimension(width, height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var left = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            // Children sit edge to edge: on a 1080 px row the content spans 0 to 1080 and an 80 px
            // button spans 1080 to 1160. GONE children are skipped here, as they are in menuWidth.
            child.layout(left, 0, left + child.measuredWidth, child.measuredHeight)
            left += child.measuredWidth
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Returning false while disabled lets children receive every touch.
        if (!isSwipeEnable) return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                lastX = ev.x
                dragging = false
            }
            // Only a move whose x travel passes the slop and is larger than its y travel starts a
            // drag, so vertical scrolling stays with the parent list.
            MotionEvent.ACTION_MOVE -> if (abs(ev.x - downX) > touchSlop && abs(ev.x - downX) > abs(ev.y - downY)) {
                dragging = true
                parent?.requestDisallowInterceptTouchEvent(true)
            }
        }
        // While open, a touch on the content belongs to the row, so a tap closes it instead of
        // reaching the content.
        return dragging || (ev.actionMasked == MotionEvent.ACTION_DOWN && scrollX > 0 && ev.x < width - scrollX)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (!isSwipeEnable) return super.onTouchEvent(ev)
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // A down lands here when no child takes it or when an open row intercepted it.
                downX = ev.x
                lastX = ev.x
            }
            MotionEvent.ACTION_MOVE -> {
                // Unlike the intercept test, this needs only x travel past the slop.
                if (abs(ev.x - downX) > touchSlop) dragging = true
                // Moving the finger left raises scrollX: scrollX 50, lastX 300, ev.x 260 gives 90,
                // then clamped to 0..menuWidth.
                val x = (scrollX + (lastX - ev.x)).toInt().coerceIn(0, menuWidth)
                scrollTo(x, 0)
                lastX = ev.x
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // A tap with no drag on an open row closes it; anything else snaps by the half-way
                // rule.
                if (!dragging && scrollX > 0) smoothClose() else settle()
                dragging = false
            }
        }
        return true
    }

    private fun settle() {
        // Integer half: with menuWidth 201 the half is 100, so scrollX 101 opens and 100 closes.
        if (scrollX > menuWidth / 2) smoothExpand() else smoothClose()
    }

    private fun smoothExpand() {
        scrollTo(menuWidth, 0)
    }

    private fun smoothClose() {
        scrollTo(0, 0)
    }
}
