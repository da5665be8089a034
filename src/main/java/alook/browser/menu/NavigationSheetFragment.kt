/*
 * Bottom-sheet fragment that borrows its content view from a weakly held BackForwardMenu and
 * releases that menu when the view is destroyed. sheetRef must be set before the view is created,
 * otherwise there is no content.
 */
package alook.browser.menu

import alook.browser.UiUtils
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import java.lang.ref.WeakReference

class NavigationSheetFragment : SheetDialogFragment() {
    var sheetRef: WeakReference<BackForwardMenu>? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.viewTreeObserver.let { observer ->
            observer.addOnPreDrawListener(ReferencePreDrawListener(view, observer, this))
        }
        dialog?.window?.also { UiUtils.applyNavigationBarColor(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Returns null when sheetRef is unset or the menu has already been collected.
        return sheetRef?.get()?.createView(context, true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        sheetRef?.get()?.release()
    }
}
