/*
 * When an animation ends, moves the floating video back to x and y of 0 and then runs the
 * callback, so the callback sees the reset position.
 */
package alook.browser

import alook.browser.video.FloatingVideo
import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class VideoAnimatorEndListener(private val video: FloatingVideo, private val function: () -> Unit) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        video.x = 0f
        video.y = 0f
        function()
    }
}
