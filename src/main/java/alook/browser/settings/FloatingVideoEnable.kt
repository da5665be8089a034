/*
 * Sets whether pulling down shrinks the floating video from the switch value.
 */
package alook.browser.settings

import alook.browser.video.FloatingVideo

object FloatingVideoEnable : (Any) -> Unit {
    override fun invoke(newValue: Any) {
        FloatingVideo.pullDownToShrink = newValue as Boolean
    }
}
