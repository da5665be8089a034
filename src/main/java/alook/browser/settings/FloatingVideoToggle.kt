/*
 * Sets whether the floating video always follows screen rotation, from the switch value.
 */
package alook.browser.settings

import alook.browser.video.FloatingVideo

object FloatingVideoToggle : (Any) -> Unit {
    override fun invoke(newValue: Any) {
        FloatingVideo.forceFollowScreenRotation = newValue as Boolean
    }
}
