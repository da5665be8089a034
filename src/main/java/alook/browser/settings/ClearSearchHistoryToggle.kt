/*
 * Writes the switch value to the clear-search-history setting.
 */
package alook.browser.settings

object ClearSearchHistoryToggle : (Any) -> Unit {
    override fun invoke(newValue: Any) {
        AppSettings.setClearSearchHistory(newValue as Boolean)
    }
}
