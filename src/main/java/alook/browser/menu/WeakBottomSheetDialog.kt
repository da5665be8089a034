/*
 * Bottom-sheet dialog that holds its show, cancel and dismiss listeners only through weak
 * references. Each setter stores the listener weakly and gives the base dialog a small lambda that
 * captures only a weak reference to this dialog, so the registration keeps neither the dialog nor
 * the listener alive. A listener that nothing else holds strongly can therefore be collected,
 * after which its events are dropped without notice. Passing null clears both the stored reference
 * and the base listener.
 */
package alook.browser.menu

import android.content.Context
import android.content.DialogInterface
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.lang.ref.WeakReference

// Keeps the listeners and the dialog itself weakly referenced to avoid leaks
class WeakBottomSheetDialog(context: Context, theme: Int) : BottomSheetDialog(context, theme) {
    private var showListenerRef: WeakReference<DialogInterface.OnShowListener>? = null
    private var cancelListenerRef: WeakReference<DialogInterface.OnCancelListener>? = null
    private var dismissListenerRef: WeakReference<DialogInterface.OnDismissListener>? = null

    override fun setOnShowListener(listener: DialogInterface.OnShowListener?) {
        if (listener == null) {
            showListenerRef = null
            super.setOnShowListener(null)
        } else {
            showListenerRef = WeakReference(listener)
            // The wrapper reads showListenerRef when the event fires, not when it is registered.
            WeakReference(this@WeakBottomSheetDialog).let { weakThis ->
                super.setOnShowListener { dialog -> weakThis.get()?.showListenerRef?.get()?.onShow(dialog) }
            }
        }
    }

    override fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        if (listener == null) {
            dismissListenerRef = null
            super.setOnDismissListener(null)
        } else {
            dismissListenerRef = WeakReference(listener)
            WeakReference(this@WeakBottomSheetDialog).let { weakThis ->
                super.setOnDismissListener { dialog -> weakThis.get()?.dismissListenerRef?.get()?.onDismiss(dialog) }
            }
        }
    }

    override fun setOnCancelListener(listener: DialogInterface.OnCancelListener?) {
        if (listener == null) {
            cancelListenerRef = null
            super.setOnCancelListener(null)
        } else {
            cancelListenerRef = WeakReference(listener)
            WeakReference(this@WeakBottomSheetDialog).let { weakThis ->
                super.setOnCancelListener { dialog -> weakThis.get()?.cancelListenerRef?.get()?.onCancel(dialog) }
            }
        }
    }
}
