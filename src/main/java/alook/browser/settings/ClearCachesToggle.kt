/*
 * Stores the switch value as the clear-caches setting; the value must be Boolean.
 */
package alook.browser.settings

object ClearCachesToggle : (Any) -> Unit {
    override fun invoke(newValue: Any) {
        AppSettings.setClearCaches(newValue as Boolean)
    }
}
