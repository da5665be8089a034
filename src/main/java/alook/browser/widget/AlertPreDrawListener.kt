package alook.browser.widget

import alook.browser.R
import alook.browser.UiUtils.applyNavigationBarColor
import android.graphics.Color
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * One-shot pre-draw listener of the alert sheet: it makes the design_bottom_sheet frame
 * transparent, sets the sheet's peek height to the content height, colours the dialog's
 * navigation bar and unregisters itself.
 */
class AlertPreDrawListener(
    private val sheetView: View,
    private val observer: ViewTreeObserver,
    private val fragment: AlertSheetFragment,
) : ViewTreeObserver.OnPreDrawListener {

    override fun onPreDraw(): Boolean {
        val sheet = sheetView.rootView?.findViewById<View>(R.id.design_bottom_sheet) as? FrameLayout
        if (sheet != null) {
            sheet.setBackgroundColor(Color.TRANSPARENT)
            val behavior = (sheet.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior as? BottomSheetBehavior<*>
            if (behavior != null) {
                behavior.peekHeight = sheetView.height
                fragment.dialog?.window?.let { applyNavigationBarColor(it) }
            }
        }
        // A dead observer throws on removal, so the view's current one is used then.
        val alive = if (observer.isAlive) observer else sheetView.viewTreeObserver
        alive.removeOnPreDrawListener(this)
        return true
    }
}
