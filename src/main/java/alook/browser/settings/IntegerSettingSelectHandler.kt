/*
 * Turns a chosen option label into the integer at the same index in values, saves it as the
 * bookmark corner radius, then releases the current activity's home page, if there is one.
 */
package alook.browser.settings

import alook.browser.AppGlobals

internal class IntegerSettingSelectHandler(
    private val values: Array<Int>,
    private val options: List<String>
) : (Any) -> Unit {
    override fun invoke(selectedValue: Any) {
        // The value must be one of options; otherwise indexOf gives -1 and values[-1] throws.
        val index = options.indexOf(selectedValue)
        AppSettings.bookmarkCornerRadius = values[index]
        AppGlobals.currentActivity?.homePage?.release()
    }
}
