/*
 * Int callback that ignores its value, marks the ad block tip as shown and re-initialises the
 * current activity's tab manager, if any.
 */
package alook.browser

object SettingRefreshAction : (Int) -> Unit {
    override fun invoke(value: Int) {
        onRefresh(value)
    }

    private fun onRefresh(value: Int) {
        TourState.adBlockTipShown = true
        AppGlobals.currentActivity?.initTabManager()
    }
}
