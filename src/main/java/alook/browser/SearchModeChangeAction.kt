/*
 * Int callback that ignores its value, sets the tour-pending flag and, when an activity is
 * current, sends it to the tour ebook URL.
 */
package alook.browser

object SearchModeChangeAction : (Int) -> Unit {
    override fun invoke(value: Int) {
        applyChange(value)
    }

    private fun applyChange(value: Int) {
        TourState.tourPending = true
        AppGlobals.currentActivity?.navigateToUrl(TourState.ebookUrl)
    }
}
