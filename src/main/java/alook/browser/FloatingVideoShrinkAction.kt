package alook.browser

import alook.browser.video.FloatingVideo
import android.animation.ValueAnimator
import android.view.ViewGroup
import android.widget.ImageView

/**
 * Animates a floating video to fill its container.
 */
internal class FloatingVideoShrinkAction(
    private val video: FloatingVideo,
    private val container: ViewGroup,
    private val thumbnail: ImageView
) : () -> Unit {
    /**
     * Animates the video view to the container bounds.
     */
    override fun invoke() {
        // Animate translation to origin
        video.animate()
            .x(0f)
            .y(0f)
            .setDuration(315L)
            .start()

        // Animate height
        val heightAnimator = ValueAnimator.ofInt(video.height, container.height).apply {
            // All three animations share 315 ms, so position, height and width finish together.
            duration = 315L
            addUpdateListener { updateHeight(it) }
        }

        // Animate width
        ValueAnimator.ofInt(video.width, container.width).apply {
            duration = 315L
            addUpdateListener { updateWidth(it) }
            start()
        }

        // The height animation also notifies the thumbnail listener
        heightAnimator.addListener(FloatingVideoAnimListener(thumbnail, video))
        // Only the height animator carries the thumbnail listener, so its callbacks fire once, not
        // per animator. It starts after the listener is attached so the start event is seen.
        heightAnimator.start()

        // Hide parent view
        video.hideParentView()
    }

    /**
     * Updates the height of the video based on the animated value.
     *
     * @param animator The value animator providing the height.
     */
    private fun updateHeight(animator: ValueAnimator) {
        // Because ofInt is used, animatedValue is Int. Changing layoutParams alone does not resize
        // the view, so each frame requests layout.
        video.layoutParams.height = animator.animatedValue as Int
        video.requestLayout()
    }

    /**
     * Updates the width of the video based on the animated value.
     *
     * @param animator The value animator providing the width.
     */
    private fun updateWidth(animator: ValueAnimator) {
        video.layoutParams.width = animator.animatedValue as Int
        video.requestLayout()
    }
}
