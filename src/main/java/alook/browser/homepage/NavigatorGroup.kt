/*
 * Holds a titled group of navigator items, with an optional color and subtitle.
 */
package alook.browser.homepage

data class NavigatorGroup(
    val title: String,
    val color: Int?,
    val items: List<NavigatorItem>,
    val subTitle: String?
)
