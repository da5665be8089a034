/*
 * Forwards a stored MenuAction to the current activity, if any, when invoked.
 */
package alook.browser.menu

import alook.browser.AppGlobals

internal class HandlerActionRunner(private val action: MenuAction) : () -> Unit {
    override fun invoke() {
        AppGlobals.currentActivity?.handleMenuAction(action)
    }
}
