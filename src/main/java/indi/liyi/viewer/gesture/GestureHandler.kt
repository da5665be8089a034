/*
 * The caller calls start when a drag begins, move on each move event with the previous pointer
 * position, release on lift and reset when done. Offsets build up across moves and are cleared
 * when the release animation ends or by reset; state is read through getState. The background fade
 * follows only the vertical distance.
 */
package indi.liyi.viewer.gesture

import android.animation.ValueAnimator
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import com.github.piasy.biv.view.BigImageView
import indi.liyi.viewer.ImageItem
import indi.liyi.viewer.ImageTransfer.OnTransCallback
import kotlin.math.abs
import kotlin.math.max

/**
 * Drag to dismiss: the image follows the finger and the background fades with the distance. On
 * release a short or slow drag springs back (state 2, the viewer stays open); a long or fast one
 * slides the image out (state 3 down, 4 up) and the viewer closes. State 1 is dragging, 0 idle.
 */
class GestureHandler(private val width: Int, private val height: Int) {
    private var state = 0
    private var direction = 1
    private var background: Drawable? = null
    private var offsetX = 0f
    private var offsetY = 0f

    fun getState(): Int = state

    fun start(direction: Int, background: Drawable?) {
        this.direction = direction
        this.background = background
        state = 1
    }

    fun move(lastX: Float, lastY: Float, event: MotionEvent, view: BigImageView?) {
        offsetX += event.x - lastX
        offsetY += event.y - lastY
        view?.translationX = offsetX
        view?.translationY = offsetY
        // Alpha falls linearly with vertical offset: an offset of half the height gives 127.
        background?.alpha = (255 * (1f - fraction())).toInt()
    }

    /**
     * max(height, 1) keeps a zero height from dividing by zero.
     */
    private fun fraction(): Float = (abs(offsetY) / max(height, 1)).coerceIn(0f, 1f)

    fun release(view: BigImageView?, item: ImageItem, velocityY: Float, callback: OnTransCallback) {
        // With height 1800 the threshold is 300 px; a velocityY above 1500, in the caller's units,
        // dismisses at any distance.
        val dismiss = abs(offsetY) > height / 6f || abs(velocityY) > 1500f
        state = if (!dismiss) 2 else if (offsetY >= 0) 3 else 4
        val fromX = offsetX
        val fromY = offsetY
        // A dismiss ends one full height away in the drag's direction; an offsetY of exactly 0
        // counts as down.
        val toY = if (!dismiss) 0f else if (offsetY >= 0) height.toFloat() else -height.toFloat()
        val fromAlpha = background?.alpha ?: 255
        val toAlpha = if (dismiss) 0 else 255
        callback.onStart()
        val animator = ValueAnimator.ofFloat(0f, 1f).setDuration(200)
        animator.addUpdateListener {
            val f = it.animatedValue as Float
            // On dismiss x stays put; on spring-back x returns to 0 along with y.
            view?.translationX = if (dismiss) fromX else fromX * (1 - f)
            view?.translationY = fromY + (toY - fromY) * f
            background?.alpha = (fromAlpha + (toAlpha - fromAlpha) * f).toInt()
            callback.onProgress(f)
        }
        animator.addListener(object : android.animation.AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: android.animation.Animator) {
                // Offsets are cleared at the end so the next drag starts from zero; state is kept
                // until reset.
                offsetX = 0f
                offsetY = 0f
                callback.onEnd()
            }
        })
        animator.start()
    }

    fun reset() {
        state = 0
        offsetX = 0f
        offsetY = 0f
        background = null
    }
}
