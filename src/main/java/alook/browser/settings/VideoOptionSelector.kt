/*
 * Sets the long-press playback speed to the rate at the chosen label's index.
 */
package alook.browser.settings

import alook.browser.video.FloatingVideo

class VideoOptionSelector(
    private val rates: FloatArray,
    private val options: List<String>
) : (Any) -> Unit {
    override fun invoke(newValue: Any) {
        FloatingVideo.longPressSpeed = rates[options.indexOf(newValue)]
    }
}
