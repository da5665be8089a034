package alook.browser.widget

import alook.browser.updateNavigationBarColor
import alook.browser.menu.SheetDialogFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import java.lang.ref.WeakReference

class AlertSheetFragment : SheetDialogFragment() {
    /**
     * Held weakly; if the dialog has been collected, onCreateView returns no view.
     */
    var alertRef: WeakReference<ItemSheetDialog>? = null

    override fun onStart() {
        super.onStart()
        // Apply the navigation bar color to the dialog window
        dialog?.window?.let { updateNavigationBarColor(it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val observer = view.viewTreeObserver
        observer.addOnPreDrawListener(
            AlertPreDrawListener(view, observer, this)
        )
        // Apply the navigation bar color to the dialog window
        dialog?.window?.let { updateNavigationBarColor(it) }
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
