/*
 * Reveals a floating video by calling runOnMainThread on it and passing the video view to
 * onReveal. It then raises the thumbnail above its siblings and schedules
 * FloatingVideoShrinkAction.
 */
package alook.browser

import alook.browser.video.FloatingVideo
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

internal class FloatingVideoRevealAction(
    private val video: FloatingVideo,
    private val onReveal: (View) -> Unit,
    private val thumbnail: ImageView,
    private val container: ViewGroup
) : () -> Unit {

    override fun invoke() {
        video.runOnMainThread()
        onReveal(video)
        thumbnail.bringToFront()
        // The shrink is delayed 35 ms in incognito and 0 ms otherwise.
        UiUtils.runDelayed(
            if (AppGlobals.incognito) 35L else 0L,
            FloatingVideoShrinkAction(video, container, thumbnail)
        )
    }
}
