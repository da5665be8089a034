/*
 * Removes the menu popup from the app event bus; onHidden runs it.
 */
package alook.browser.menu

import alook.browser.AppGlobals

internal class UnregisterMenuAction(private val owner: BrowserMenuPopup) : () -> Unit {
    override fun invoke() {
        AppGlobals.appEventBus.unregister(owner)
    }
}
