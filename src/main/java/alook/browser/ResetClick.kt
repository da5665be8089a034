/*
 * Dialog click handler that calls TourState.showTour.
 */
package alook.browser

import android.content.DialogInterface

internal object ResetClick : (DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) {
        TourState.showTour()
    }
}
