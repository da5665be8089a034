/*
 * Writes the switch value to the show-page-up-down setting.
 */
package alook.browser.settings

object ShowPageUpDownToggle : (Any) -> Unit {
    override fun invoke(newValue: Any) {
        AppSettings.isShowPageUpDown = newValue as Boolean
    }
}
