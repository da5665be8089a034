/*
 * Opens the current activity's page info menu, if an activity exists.
 */
package alook.browser.menu

import alook.browser.AppGlobals

internal object DismissActivityMenuAction : () -> Unit {
    override fun invoke() {
        AppGlobals.currentActivity?.showPageInfoMenu(true)
    }
}
