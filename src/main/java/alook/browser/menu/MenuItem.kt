/*
 * Immutable description of one menu entry with icon, title and action.
 */
package alook.browser.menu

data class MenuItem2(val image: Int, val titleRes: Int, val disable: Boolean, val action: MenuAction, val darkSwitch: Boolean = false)
