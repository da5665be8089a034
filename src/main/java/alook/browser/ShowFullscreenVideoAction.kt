/*
 * Takes a snapshot view of the floating video and re-adds the video to its parent at full size,
 * centred. The snapshot is layered into the video's main layout, and a ResetImageAction for it
 * runs 35 ms later.
 */
package alook.browser

import alook.browser.video.FloatingVideo
import android.view.Gravity
import android.widget.FrameLayout

internal class ShowFullscreenVideoAction(private val video: FloatingVideo) : Function0<Unit> {
    override fun invoke() = showFullscreenVideo()

    private fun showFullscreenVideo() {
        // -1 is MATCH_PARENT, so the view fills its parent in both width and height.
        val layoutParams = FrameLayout.LayoutParams(-1, -1)
        layoutParams.gravity = Gravity.CENTER

        val videoSnapshot = video.createSnapshotView()
        video.runOnMainThread()
        val parent = video.parentView
        parent.addView(video, layoutParams)
        video.videoMainLayout?.run {
            if (childCount > 0) {
                // Index 1 puts the snapshot just above the first child, so at least one child must
                // already exist.
                addView(videoSnapshot, 1, layoutParams)
            }
        }
        UiUtils.runDelayed(35, ResetImageAction(videoSnapshot))
    }
}
