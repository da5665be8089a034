/*
 * Callback whose Int argument is unused: it shows the finish-tour alert, set up by
 * AlertDialogSetup, on the current activity, or does nothing if there is none.
 */
package alook.browser

import alook.browser.widget.alert

internal class FinishTourHintHandler(private val browserActivity: BrowserActivity) : (Int) -> Unit {
    override fun invoke(animationIsShowingStart: Int) {
        AppGlobals.currentActivity?.alert(
            R.string.finish_tour_hint,
            R.string.finish_the_tour_,
            AlertDialogSetup(browserActivity)
        )
    }
}
