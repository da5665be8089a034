/*
 * Shows a captured video frame over the floating video on a dimmed backdrop, with Share and Save
 * buttons below it. Tapping the backdrop, or a save that succeeds, fades the overlay out over 300
 * ms through one shared FadeCloseAction. When the fade ends, playback resumes unless the video
 * reports it is paused. Every callback reaches the video through a WeakReference and does nothing
 * once the video has been collected.
 */
package alook.browser.video

import alook.browser.UiUtils.commonMargin
import alook.browser.UiUtils.sideMargin
import alook.browser.UiUtils.iosMiniTouchSize
import alook.browser.R
import alook.browser.runOnMainThread
import alook.browser.UiUtils
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.view.View
import java.lang.ref.WeakReference
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.below
import org.jetbrains.anko.button
import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageBitmap
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.wrapContent

/**
 * The ViewConstructor lint is suppressed because this view needs a bitmap and a video in its
 * constructor, so it cannot be inflated from XML.
 */
@SuppressLint("ViewConstructor")
class SnapshotView(val bitmap: Bitmap, videoView: FloatingVideo, ctx: Context) : _RelativeLayout(ctx) {

    init {
        // Callbacks read the video only through this reference, so the overlay never keeps a
        // discarded FloatingVideo alive.
        val weakVideo = WeakReference(videoView)
        // A single instance serves both the backdrop tap and the save button, so both close the
        // overlay the same way.
        val fadeCloseBlock = FadeCloseAction(weakVideo)
        setOnClickListener { fadeCloseBlock.invoke() }
        // The hex literal is beyond Int range and so is a Long, which is why toInt is needed to
        // get the ARGB Int the setter takes.
        backgroundColor = 0xDE000000.toInt()
        val parentHeight = videoView.height
        // A 1000px-high video gives 620px, unless dip(480) is smaller.
        val imageHeight = Math.min((parentHeight * 0.62).toInt(), dip(480))
        val snapshotImage = imageView {
            id = R.id.snapshot_image_view
        }.lparams(matchParent, imageHeight) {
            centerHorizontally()
            // Splits the space left after the image and the dip(60) block, putting half
            // of it above the image. With 1000, 620 and 180 the margin is 100.
            topMargin = (parentHeight - imageHeight - dip(60)) / 2
        }
        snapshotImage.imageBitmap = bitmap
        // Each button gets 38% of the video width, so a 1000px video gives two 380px buttons with
        // sideMargin between them.
        val buttonWidth = (videoView.width * 0.38).toInt()
        val buttonRow = linearLayout {
            button {
                // Sharing leaves the overlay open.
                setOnClickListener { shareBitmap(weakVideo, this@SnapshotView, it) }
                setText(R.string.share_image)
            }.lparams(buttonWidth, iosMiniTouchSize) {
                marginEnd = sideMargin
            }
            button {
                // The fade action is passed in so that the overlay closes only after a save that
                // reports success.
                setOnClickListener { saveBitmapToPictures(weakVideo, this@SnapshotView, fadeCloseBlock, it) }
                setText(R.string.save_to_pictures)
            }.lparams(buttonWidth, iosMiniTouchSize)
        }
        // The row is anchored under the image by the id set on the image view, so that id must
        // stay in place.
        buttonRow.lparams(wrapContent, wrapContent) {
            centerHorizontally()
            below(R.id.snapshot_image_view)
            topMargin = commonMargin
        }
    }

    private fun shareBitmap(weakVideo: WeakReference<FloatingVideo>, snapshotView: SnapshotView, view: View) {
        val video = weakVideo.get() ?: return
        video.mFloatVideoDelegate.shareImage(snapshotView.bitmap)
    }

    private fun saveBitmapToPictures(weakVideo: WeakReference<FloatingVideo>, snapshotView: SnapshotView,
                                     fadeCloseBlock: () -> Unit, view: View) {
        val video = weakVideo.get() ?: return
        // A false result keeps the overlay open, so the user can retry or share instead.
        if (video.mFloatVideoDelegate.saveImageToPictures(snapshotView.bitmap)) {
            fadeCloseBlock.invoke()
        }
    }

    private fun onFadeEnd(snapshotView: SnapshotView, weakVideo: WeakReference<FloatingVideo>) {
        snapshotView.runOnMainThread()
        val video = weakVideo.get() ?: return
        if (!video.isPaused) {
            video.startPlayback()
        }
    }

    /**
     * Implementing () -> Unit lets this object be passed where a plain function is expected, as in
     * saveBitmapToPictures, and be called from the click listener.
     */
    private inner class FadeCloseAction(private val weakVideo: WeakReference<FloatingVideo>) : () -> Unit {
        override fun invoke() {
            fadeOut()
        }

        fun fadeOut() {
            // The fade animates the whole overlay, and the end action runs only after the 300 ms
            // animation completes.
            this@SnapshotView.animate()
                    .alpha(0.0f)
                    .setDuration(300)
                    .withEndAction { onFadeEnd(this@SnapshotView, weakVideo) }
                    .start()
        }
    }
}
