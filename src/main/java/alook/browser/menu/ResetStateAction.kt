/*
 * Restarts the tour; onHidden schedules it 200 ms after the reader tip.
 */
package alook.browser.menu

import alook.browser.TourState

internal object ResetStateAction : () -> Unit {
    override fun invoke() {
        TourState.showTour()
    }
}
