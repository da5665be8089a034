/*
 * Writes the switch value to the prefer-next-page setting; the value must be Boolean.
 */
package alook.browser.settings

object PreferNextPageToggle : (Any) -> Unit {
    override fun invoke(newValue: Any) {
        AppSettings.setPreferNextPage(newValue as Boolean)
    }
}
