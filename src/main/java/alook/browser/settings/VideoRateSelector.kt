/*
 * Sets the current floating video speed to the rate matching the chosen label, then calls
 * applyPlayRate(true) on each tab.
 */
package alook.browser.settings

import alook.browser.tab.TabManager
import alook.browser.video.FloatingVideo

// 视频倍速下拉选择，并应用到所有标签页
class VideoRateSelector(
    private val rates: FloatArray,
    private val options: List<String>
) : (Any) -> Unit {
    override fun invoke(newValue: Any) {
        FloatingVideo.currentSpeed = rates[options.indexOf(newValue)]
        for (tab in TabManager.tabs) {
            tab.applyPlayRate(true)
        }
    }
}
