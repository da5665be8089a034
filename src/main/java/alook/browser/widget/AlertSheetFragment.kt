package alook.browser.widget

import alook.browser.UiUtils.applyNavigationBarColor
import alook.browser.menu.SheetDialogFragment
import alook.browser.UiUtils
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import java.lang.ref.WeakReference

class AlertSheetFragment : SheetDialogFragment() {
    /**
     * The sheet's items. The fragment also holds them strongly (alert) while it lives, since the
     * caller keeps no other reference and a collected dialog would leave the sheet empty.
     */
    var alertRef: WeakReference<ItemSheetDialog>? = null
        set(value) {
            field = value
            alert = value?.get()
        }
    private var alert: ItemSheetDialog? = null

    override fun onStart() {
        super.onStart()
        // Apply the navigation bar color to the dialog window
        dialog?.window?.let { applyNavigationBarColor(it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val observer = view.viewTreeObserver
        observer.addOnPreDrawListener(
            AlertPreDrawListener(view, observer, this)
        )
        // Apply the navigation bar color to the dialog window
        dialog?.window?.let { applyNavigationBarColor(it) }
    }

    /**
     * Built with isSheet = true, which adds uniform corners, the spacer and the close button.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? = alertRef?.get()?.createContentView(
        context,
        true
    )
}
