/*
 * Int callback that ignores its value, marks the reader tip as shown and re-initialises the
 * current activity's tab manager, if there is one.
 */
package alook.browser

object ClearSettingAction : (Int) -> Unit {
    override fun invoke(value: Int) {
        onSettingsRefresh(value)
    }

    private fun onSettingsRefresh(value: Int) {
        TourState.readerTipShown = true
        AppGlobals.currentActivity?.initTabManager()
    }
}
