package alook.browser

import android.view.ViewGroup

/**
 * Runnable action.
 * Clears all views from the container.
 */
internal class ClearContainerAction(
    private val container: ViewGroup
) : () -> Unit {
    /**
     * Removes all views from the container.
     */
    override fun invoke() {
        // Removes every child; on an empty container this does nothing.
        container.removeAllViews()
    }
}
