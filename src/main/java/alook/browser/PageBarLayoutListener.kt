package alook.browser

import alook.browser.widget.PageUpDownFloatingBar
import android.view.View
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import org.jetbrains.anko.dip

/**
 * View-tree listener for page bar layout.
 */
class PageBarLayoutListener(
    private val view: View,
    private val observer: ViewTreeObserver,
    private val bar: PageUpDownFloatingBar,
    private val activity: BrowserActivity
) : ViewTreeObserver.OnPreDrawListener {
    /**
     * Handles pre-draw layout configuration for the page bar.
     *
     * @return True to proceed with drawing.
     */
    override fun onPreDraw(): Boolean {
        // Get current layout params
        val mLayoutParams = bar.layoutParams as RelativeLayout.LayoutParams
        // Set fixed dimensions
        mLayoutParams.width = activity.dip(39)
        mLayoutParams.height = activity.dip(117)

        // Align to the parent's end unless aligned to the start
        if (!PageUpDownFloatingBar.isPinToLeft)
            // With no horizontal rule, the bar stays at the parent's start, which covers the
            // start-aligned case.
            mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)

        // Calculate vertical position from the stored ratio
        mLayoutParams.topMargin = (activity.rootView.height * PageUpDownFloatingBar.pinYRate).toInt()

        // Apply layout params
        view.layoutParams = mLayoutParams

        // Remove this listener
        val listener = if (observer.isAlive) observer else view.viewTreeObserver
        // Removing from a dead observer throws, so the view's current observer is used. Removal
        // makes this layout run only once.
        listener.removeOnPreDrawListener(this)
        // True lets the current frame draw instead of cancelling it.
        return true
    }
}
