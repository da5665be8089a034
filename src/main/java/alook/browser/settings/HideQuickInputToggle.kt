/*
 * Writes the switch value to the hide-quick-input setting.
 */
package alook.browser.settings

object HideQuickInputToggle : (Any) -> Unit {
    override fun invoke(newValue: Any) {
        AppSettings.isHideQuickInput = newValue as Boolean
    }
}
