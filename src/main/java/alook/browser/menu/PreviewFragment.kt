/*
 * Bottom-sheet fragment that shows the browser menu popup's view. Its presenter is held weakly; it
 * builds the view, syncs the pager position once the view exists, and gets onHidden when the view
 * is destroyed. setPresenterRef must be called before onCreateView, or no view is returned.
 */
package alook.browser.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import java.lang.ref.WeakReference

class PreviewFragment : SheetDialogFragment() {
    private var presenterRef: WeakReference<BrowserMenuPopup>? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val observer = view.viewTreeObserver
        observer.addOnPreDrawListener(DialogSheetPreDrawListener(view, observer, view, this))
        presenterRef?.get()?.syncPagerPosition()
    }

    fun setPresenterRef(presenterRef: WeakReference<BrowserMenuPopup>?) {
        this.presenterRef = presenterRef
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            presenterRef?.get()?.createMenuView(context, true)

    override fun onDestroyView() {
        super.onDestroyView()
        presenterRef?.get()?.onHidden()
    }
}
