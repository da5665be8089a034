/*
 * Forwards the swipe-back-anywhere switch to AppSettings.setSwipeBackAnyWhere.
 */
package alook.browser.settings

internal object SwipeBackAnywhereSettingHandler : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        AppSettings.setSwipeBackAnyWhere(enabled)
    }
}
