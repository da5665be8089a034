/*
 * Holds one transfer's start and end frames: translation, width, height and background alpha. The
 * caller picks a mode with setItem, closeToItem or closeSlide, which fill the frames, attaches the
 * view and callback, and then calls start. The constructor's width and height are the viewer's
 * size and serve as the full-screen frame. The listeners read the public fields on each animator
 * tick.
 */
package indi.liyi.viewer

import android.animation.ValueAnimator
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.github.piasy.biv.view.BigImageView

/**
 * Animates an image between its place on the page (the item's frame) and the whole viewer:
 * mode 0 opens, 1 closes back to the item, 2 slides it out. The animator's listeners
 * (ImageTransferAnimatorListener, ImageTransferUpdateListener) move and size targetView and fade
 * the background. A page whose image isn't an ImageView yet (still loading) has nothing to
 * animate: the callbacks then run at once.
 */
class ImageTransfer(private val width: Int, private val height: Int) {
    interface OnTransCallback {
        fun onStart()
        fun onEnd()
        fun onProgress(progress: Float)
    }

    interface TransferListener {
        fun onTransferStart()
        fun onTransferEnd()
        fun onTransferUpdate(progress: Float)
    }

    /**
     * -1 means no transfer is pending; start's shortcut path sets it back to -1.
     */
    @JvmField var transferMode = -1
    @JvmField var adjustScaleType = false
    @JvmField var targetView: ImageView? = null
    @JvmField var backgroundDrawable: Drawable? = null
    @JvmField var transferListener: TransferListener? = null
    @JvmField var startTranslationX = 0f
    @JvmField var endTranslationX = 0f
    @JvmField var startTranslationY = 0f
    @JvmField var endTranslationY = 0f
    @JvmField var startWidth = 0
    @JvmField var endWidth = 0
    @JvmField var startHeight = 0
    @JvmField var endHeight = 0
    /**
     * Alpha uses the 0 to 255 scale as a Float and becomes an Int when applied to the Drawable.
     */
    @JvmField var startAlpha = 255f
    @JvmField var endAlpha = 255f

    /**
     * Another name for backgroundDrawable, for callers that use a property.
     */
    var background: Drawable?
        get() = backgroundDrawable
        set(value) { backgroundDrawable = value }
    var duration = 250L
    /**
     * Set only by closeToItem; start skips the animator while it is false.
     */
    private var animate = true

    /**
     * Linear blend: fraction 0.25 from 100 to 300 gives 150.
     */
    fun interpolate(fraction: Float, start: Float, end: Float): Float = start + (end - start) * fraction

    fun attachView(view: BigImageView) {
        targetView = view.mainView as? ImageView
        // adjustScaleType is true only when the main view is already an ImageView.
        adjustScaleType = targetView != null
    }

    /** Opens from the item's frame to the whole viewer. */
    fun setItem(item: ImageItem) {
        transferMode = 0
        setFrames(item, true)
    }

    fun closeToItem(item: ImageItem, animation: Boolean) {
        transferMode = 1
        animate = animation
        setFrames(item, false)
    }

    fun closeSlide(item: ImageItem) {
        transferMode = 2
        startTranslationX = 0f; endTranslationX = 0f
        // Slides down by one viewer height at full size while the background fades to 0.
        startTranslationY = 0f; endTranslationY = height.toFloat()
        startWidth = width; endWidth = width
        startHeight = height; endHeight = height
        startAlpha = 255f; endAlpha = 0f
    }

    private fun setFrames(item: ImageItem, opening: Boolean) {
        // An item with no positive size falls back to the viewer's size, so the image then moves
        // without resizing.
        val itemWidth = if (item.width > 0) item.width else width
        val itemHeight = if (item.height > 0) item.height else height
        val fromX = item.left; val fromY = item.top.toFloat()
        // Opening runs from the item frame to 0,0 at full size, and closing the other way: an item
        // at left 40, top 300 opens from translation 40,300 to 0,0 while alpha goes 0 to 255.
        startTranslationX = if (opening) fromX else 0f; endTranslationX = if (opening) 0f else fromX
        startTranslationY = if (opening) fromY else 0f; endTranslationY = if (opening) 0f else fromY
        startWidth = if (opening) itemWidth else width; endWidth = if (opening) width else itemWidth
        startHeight = if (opening) itemHeight else height; endHeight = if (opening) height else itemHeight
        startAlpha = if (opening) 0f else 255f; endAlpha = if (opening) 255f else 0f
    }

    fun setCallback(callback: OnTransCallback) {
        // Wraps the callback as the transfer listener and replaces any earlier one.
        transferListener = object : TransferListener {
            override fun onTransferStart() = callback.onStart()
            override fun onTransferEnd() = callback.onEnd()
            override fun onTransferUpdate(progress: Float) = callback.onProgress(progress)
        }
    }

    fun start() {
        // With no ImageView or with animation off, the listener gets start, full progress and end
        // at once, and the background jumps to its end alpha.
        if (targetView == null || !animate) {
            transferListener?.onTransferStart()
            transferListener?.onTransferUpdate(1f)
            backgroundDrawable?.alpha = endAlpha.toInt()
            // The mode is cleared before onEnd, so the callback already sees no transfer pending.
            transferMode = -1
            transferListener?.onTransferEnd()
            return
        }
        // A new animator runs 0 to 1 for each start over duration milliseconds.
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = this@ImageTransfer.duration
            addUpdateListener(ImageTransferUpdateListener(this@ImageTransfer))
            addListener(ImageTransferAnimatorListener(this@ImageTransfer))
            start()
        }
    }
}
