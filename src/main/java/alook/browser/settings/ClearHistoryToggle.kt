/*
 * Writes the switch value to the clear-history setting; the value must be Boolean.
 */
package alook.browser.settings

object ClearHistoryToggle : (Any) -> Unit {
    override fun invoke(newValue: Any) {
        AppSettings.setClearHistory(newValue as Boolean)
    }
}
