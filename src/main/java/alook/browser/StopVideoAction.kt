/*
 * Wraps stopping the floating video's playback as a callable action.
 */
package alook.browser

import alook.browser.video.FloatingVideo

inline class StopVideoAction(val video: FloatingVideo): () -> Unit {
    override fun invoke() {
        stopVideo()
    }

    fun stopVideo() {
        video.stopPlayback()
    }
}
