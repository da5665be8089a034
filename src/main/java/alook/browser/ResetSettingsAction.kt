/*
 * Dialog callback that marks the tour as finished, resets the activity's home page if it has one,
 * and asks the current activity, if any, to show the dark mode hint.
 */
package alook.browser

import android.content.DialogInterface

class ResetSettingsAction(private val activity: BrowserActivity) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        onResetConfirm(dialog)
    }

    private fun onResetConfirm(dialog: DialogInterface) {
        TourState.finishTour = true
        activity.homePage?.reset()
        AppGlobals.currentActivity?.showDarkModeHint()
    }
}
