/*
 * Holds one navigator link: a URL with an optional title, color and subtitle.
 */
package alook.browser.homepage

data class NavigatorItem(
    val url: String,
    val title: String?,
    val color: Int?,
    val subTitle: String?
)
