/*
 * Sets the floating video's double-tap seek seconds to the value at the chosen label's position in
 * options.
 */
package alook.browser.settings

import alook.browser.video.FloatingVideo

class VideoIntegerSelector(
    private val values: Array<Int>,
    private val options: List<String>
) : (Any) -> Unit {
    override fun invoke(newValue: Any) {
        FloatingVideo.doubleTapSeekSeconds = values[options.indexOf(newValue)]
    }
}
