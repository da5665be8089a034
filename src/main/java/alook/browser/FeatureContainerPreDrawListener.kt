package alook.browser

import alook.browser.widget.FeatureContainer
import android.view.View
import android.view.ViewTreeObserver

/**
 * View-tree listener for feature container layout.
 */
class FeatureContainerPreDrawListener(
    private val view: View,
    private val observer: ViewTreeObserver,
    private val activity: BrowserActivity
) : ViewTreeObserver.OnPreDrawListener {
    /**
     * Handles pre-draw layout configuration for feature container.
     *
     * @return True to proceed with drawing.
     */
    override fun onPreDraw(): Boolean {
        // Snap to edge
        val container: FeatureContainer = activity.featureViewContainer
        // Runs once, at the first pre-draw, so the container is already measured before snapping
        // and the state update.
        container.snapToEdge()

        // Update layout state with default arguments
        activity.updateLayoutState()

        // Remove this listener
        val listener = if (observer.isAlive) observer else view.viewTreeObserver
        // The captured observer may have died; removing from a dead one throws, so the view's live
        // observer is used.
        listener.removeOnPreDrawListener(this)
        return true
    }
}
