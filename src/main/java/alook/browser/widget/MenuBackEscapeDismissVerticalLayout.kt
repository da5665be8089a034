/*
 * Adds key handling to a vertical layout. It calls dismiss on an owner held only weakly, so the
 * layout does not keep that owner alive.
 */
package alook.browser.widget


import alook.browser.UiUtils
import android.annotation.SuppressLint
import android.content.Context
import android.view.KeyEvent

import java.lang.ref.WeakReference

import org.jetbrains.anko._LinearLayout

// Vertical layout that dismisses its owner on the Back, Escape, Menu or Alt key
@SuppressLint("ViewConstructor")
class MenuBackEscapeDismissVerticalLayout(weakDismiss: WeakReference<DismissInterface>, ctx: Context) : _LinearLayout(ctx) {
	private val dismissRef = weakDismiss

	init {
		orientation = VERTICAL
		isFocusableInTouchMode = true
		// Take focus so key events reach this layout
		UiUtils.postToMainThread {
			requestFocus()
		}
	}

	override fun dispatchKeyEvent(event: KeyEvent): Boolean {
		val keyCode = event.keyCode
		when {
			// Back, Escape and Menu act on key release. The event is consumed even when the owner
			// has already been collected.
			event.action == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE || keyCode == KeyEvent.KEYCODE_MENU) -> {
				dismissRef.get()?.dismiss() ?: return true
				return true
			}
			// Alt acts on the first press only; repeatCount 0 skips auto-repeat events.
			event.action == KeyEvent.ACTION_DOWN  && event.repeatCount == 0 && (keyCode == KeyEvent.KEYCODE_ALT_LEFT || keyCode == KeyEvent.KEYCODE_ALT_RIGHT) -> {
				dismissRef.get()?.dismiss() ?: return true
				return true
			}
		}
		return super.dispatchKeyEvent(event)
	}
}
