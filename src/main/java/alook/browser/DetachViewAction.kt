package alook.browser

import android.view.View
import android.view.ViewGroup

/**
 * Detaches the specified child view from its parent view group.
 *
 */
internal class DetachViewAction(
    private val view: View?
) : () -> Unit {
    /**
     * Removes the child view from its parent if present.
     */
    override fun invoke() {
        // Remove from parent if possible
        (view?.parent as? ViewGroup)?.run { removeView(view) }
    }
}
