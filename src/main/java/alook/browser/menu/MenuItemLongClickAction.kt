package alook.browser.menu

import alook.browser.AppGlobals

/**
 * Deferred long-press action that passes the item's action to the current activity's
 * handleMenuAction2.
 */
internal class MenuItemLongClickAction(private val menuItem: MenuItem2) : Function0<Unit> {
    override fun invoke() {
        AppGlobals.currentActivity?.handleMenuAction2(menuItem.action)
    }
}
