/*
 * Writes the switch value to the fixed-top-bar setting; the value must be Boolean.
 */
package alook.browser.settings

object TopBarFixedToggle : (Any) -> Unit {
    override fun invoke(newValue: Any) {
        AppSettings.setTopBarFixed(newValue as Boolean)
    }
}
