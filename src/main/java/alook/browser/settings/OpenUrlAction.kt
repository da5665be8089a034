/*
 * Calls showAddedAlert with the URL on the current activity, or does nothing when there is none.
 */
package alook.browser.settings

import alook.browser.AppGlobals

class OpenUrlAction(private val url: String) : () -> Unit {
  override fun invoke() {
    val activity = AppGlobals.currentActivity ?: return
    activity.showAddedAlert(url)
  }
}
