/*
 * Bundles string key-value pairs with a nullable title and cover-image string.
 */
package alook.browser.ebook.epub

/**
 * Equality and copy cover all three fields, including the list.
 */
data class OpfResult(
    val infoList: List<Pair<String, String>>,
    val title: String?,
    val coverImage: String?
)
