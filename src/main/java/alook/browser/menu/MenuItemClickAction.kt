package alook.browser.menu

import alook.browser.AppGlobals

/**
 * Deferred tap action that passes the item's action to the current activity, if one is current.
 */
internal class MenuItemClickAction(private val menuItem: MenuItem2) : Function0<Unit> {
    override fun invoke() {
        AppGlobals.currentActivity?.handleMenuAction(menuItem.action)
    }
}
