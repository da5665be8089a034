/*
 * Extends the engine web view with horizontal swipe tracking and vertical scroll reporting,
 * sending results to four callback blocks that the owner must assign before any touch arrives.
 * ACTION_DOWN starts a gesture: it resets the counters and decides from SiteFilter state, a proxy
 * URL and fullscreen whether swiping is allowed. ACTION_MOVE classifies the first moves as
 * horizontal or not and, once the page has over-scrolled horizontally, drags the view itself.
 * ACTION_UP either slides the view off-screen or returns it to 0, and it may report the vertical
 * delta.
 */
package alook.browser.tab

import alook.browser.SiteFilter
import alook.browser.isProxyUrl
import alook.browser.menu.MenuItems
import alook.browser.settings.AppSettings

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.ViewPropertyAnimator
import android.view.animation.DecelerateInterpolator

import com.torbelix.xwalk.refactor.XWalkView

import java.lang.ref.WeakReference

import kotlin.math.abs

class TabWebView(context: Context): XWalkView(context) {
    /**
     * Receives each move's vertical delta while the view is not being dragged; the delta is
     * positive when the finger moves up.
     */
    lateinit var scrollDeltaBlock: (Float) -> Unit
    lateinit var scrollEndBlock: (Float) -> Unit
    /**
     * Gets the view's new x during a drag; on release, xSwipeEndBlock gets the final x and the
     * last horizontal delta and returns true to slide the view away.
     */
    lateinit var xSwipeBlock: (Float) -> Unit
    lateinit var xSwipeEndBlock: (Float, Float) -> Boolean

    /**
     * Per-move finger deltas and last raw positions; a last position of exactly 0 counts as not
     * yet recorded, so the first move only records positions.
     */
    private var deltaX = 0f
    private var lastRawX = 0f
    private var deltaY = 0f
    private var lastRawY = 0f
    /**
     * Counts classified moves: 2 means the gesture was accepted as horizontal, and classification
     * stops once it reaches 2.
     */
    private var touchCount = 0
    private var swipeStopped = false
    /**
     * The gap between the view's x and the finger's raw x at touch down, so a drag keeps the view
     * at the same offset under the finger.
     */
    private var touchOffsetX = 0f
    /**
     * Set when the page hits a horizontal scroll edge; a drag can move the view only after this.
     */
    private var overScrolled = false
    private var animator: ViewPropertyAnimator? = null
    private var canSwipe = true
    private var forwardAvailable = true

    private fun cancelAnimation() {
        animator?.cancel()
        animator = null
    }

    /**
     * Disables swiping for the current gesture; a hard stop also lets the release report the
     * vertical delta. ACTION_DOWN resets both flags.
     */
    fun stopSwipe(hard: Boolean) {
        canSwipe = false
        if (hard) swipeStopped = true
    }

    // "Ask sites not to track" sends the DNT header with each page the tab loads.
    override fun loadUrl(url: String?) = if (AppSettings.isAskNotTrack) loadUrl(url, mapOf("DNT" to "1")) else super.loadUrl(url)

    override fun onDestroy() {
        super.onDestroy()
        cancelAnimation()
    }

    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        // Counts only when swipe-back-anywhere is on and the view has a parent; it is reset on
        // each touch down.
        if (AppSettings.isSwipeBackAnyWhere && clampedX && parent != null) overScrolled = true
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                swipeStopped = false
                overScrolled = false
                canSwipe = !SiteFilter.loading && !SiteFilter.blocked && SiteFilter.copyBar == null && url?.isProxyUrl() != true && !hasEnteredFullscreen()
                forwardAvailable = canGoForward()
                touchCount = 0
                deltaX = 0f
                lastRawX = 0f
                deltaY = 0f
                lastRawY = 0f
                touchOffsetX = x - event.rawX
            }
            MotionEvent.ACTION_MOVE -> {
                // Deltas are computed only once a previous position exists.
                if (lastRawX != 0f) deltaX = event.rawX - lastRawX
                if (lastRawY != 0f) deltaY = lastRawY - event.rawY
                // During the first moves, decide whether the gesture is a horizontal swipe
                if (touchCount < 2 && canSwipe && lastRawX != 0f && (deltaY != 0f || deltaX != 0f)) {
                    touchCount++

                    val absDeltaX = abs(deltaX)
                    val absDeltaY = abs(deltaY)

                    // Example: a first counted move with deltaX 12 and deltaY 3 passes both
                    // vertical checks (3 ≤ 5 and 3 ≤ 9), and since 12 > 10 the swipe is accepted
                    // at once; deltaY 6 would reject it, and so would a second finger.
                    if (absDeltaY > touchCount * 5 || absDeltaY > absDeltaX * 0.75 || event.pointerCount != 1) canSwipe = false else if (absDeltaX > 10) touchCount = 2
                }
                lastRawX = event.rawX
                lastRawY = event.rawY

                if (touchCount > 1 && overScrolled && canSwipe && event.pointerCount == 1) {
                    val newX = event.rawX + touchOffsetX
                    // Dragging left past 0 is clamped when there is no forward history.
                    x = if (newX < 0f && !forwardAvailable) 0f else newX
                    xSwipeBlock(x)
                    // A consumed drag move returns here and is not passed on to
                    // super.onTouchEvent.
                    return true
                } else scrollDeltaBlock(deltaY)
            }
            MotionEvent.ACTION_UP -> {
                touchCount = 0

                // The owner decides whether the release completes the swipe.
                var invalidate = xSwipeEndBlock(x, deltaX)

                cancelAnimation()
                if (invalidate) {
                    // Slide the view off-screen; faster swipes get a shorter animation
                    val base = if (x > 0) width else -width
                    // Example: deltaX 30 gives (30-10)*5 = 100, so the animation lasts 150 ms;
                    // deltaX 40 gives 150, so 100 ms, which is raised to the 105 ms floor.
                    val deltaDuration = if (abs(deltaX) > 10) {
                        val d = abs(deltaX)
                        ((d - 10) * 5).toLong()
                    } else 0L
                    // The end action holds the view weakly and resets x to 0 only if the view
                    // still has a parent.
                    val weakSelf = WeakReference(this)
                    animate().x(base.toFloat()).setInterpolator(DecelerateInterpolator()).setDuration(maxOf(250L - deltaDuration, 105L)).withEndAction {
                        if (weakSelf.get()?.parent != null) weakSelf.get()?.x = 0f
                    }.start()
                } else {
                    // A rejected swipe springs back to 0 over 250 ms.
                    if (x != 0f) animate().x(0f).setDuration(250).start()

                    // The vertical delta is reported only when vertical motion dominates and the
                    // URL is non-null without pid=, and also only when the swipe was hard-stopped,
                    // temporary fullscreen is on, or the last move went down (deltaY < 0).
                    if ((swipeStopped || MenuItems.isTempFullscreen() || deltaY < 0) && abs(deltaY) > abs(deltaX) && url?.contains("pid=") == false) {
                        scrollEndBlock(deltaY)
                    }
                }
            }
        }

        // Every event except a consumed drag move also reaches the engine's own handler.
        return super.onTouchEvent(event)
    }
}
