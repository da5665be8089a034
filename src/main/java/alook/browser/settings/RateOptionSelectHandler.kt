/*
 * Applies a chosen screen refresh rate: the label's index picks the rate from rateOptions, and
 * only a different rate is saved and pushed to both the settings activity and the current
 * activity.
 */
package alook.browser.settings

import alook.browser.AppGlobals

internal class RateOptionSelectHandler(
    private val options: List<String>,
    private val rateOptions: ArrayList<Int>,
    private val activity: BrowserSettingActivity
) : (Any) -> Unit {
    override fun invoke(selectedValue: Any) {
        val index = options.indexOf(selectedValue as String)
        val newRate = rateOptions[index]
        if (AppSettings.screenRefreshRate != newRate) {
            AppSettings.setScreenRefreshRate(newRate)
            this.activity.applyRefreshRate()
            AppGlobals.currentActivity?.applyRefreshRate()
        }
    }
}
