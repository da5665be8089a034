/*
 * Bottom-sheet fragment base that builds its dialog as a WeakBottomSheetDialog using the
 * fragment's theme.
 */
package alook.browser.menu

import android.app.Dialog
import android.os.Bundle
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

open class SheetDialogFragment : BottomSheetDialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return WeakBottomSheetDialog(requireContext(), theme)
    }
}
