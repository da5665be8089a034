/*
 * Writes the switch value to the video autoplay setting.
 */
package alook.browser.settings

object VideoAllowAutoPlayToggle : (Any) -> Unit {
    override fun invoke(newValue: Any) {
        AppSettings.isVideoAllowAutoPlay = newValue as Boolean
    }
}
