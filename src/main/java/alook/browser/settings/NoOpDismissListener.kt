/*
 * Dismiss callback that does nothing, for use where a listener is required.
 */
package alook.browser.settings

import android.content.DialogInterface

object NoOpDismissListener : (DialogInterface) -> Unit {
  override fun invoke(it: DialogInterface) {
  }
}
