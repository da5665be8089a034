/*
 * Stores the switch value as the block-intrusive-ads setting; the value must be Boolean.
 */
package alook.browser.settings

object BlockIntrusiveAdsToggle : (Any) -> Unit {
    override fun invoke(newValue: Any) {
        AppSettings.setBlockIntrusiveAds(newValue as Boolean)
    }
}
