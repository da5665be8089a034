/*
 * One back/forward history entry with its URL, optional title and history index.
 */
package alook.browser.menu

data class NavigationItem(
    val url: String,
    val title: String?,
    val index: Int
)
