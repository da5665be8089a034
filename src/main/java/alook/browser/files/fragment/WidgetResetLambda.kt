/*
 * Callback that clears the checked state of the captured swipe row holder.
 */
package alook.browser.files.fragment

import alook.browser.widget.SwipeItemViewHolder

internal class WidgetResetLambda(
    private val widget: SwipeItemViewHolder,
) : Function0<Unit> {

    override fun invoke() {
        widget.setChecked(false)
    }
}
