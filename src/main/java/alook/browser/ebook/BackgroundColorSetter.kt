/*
 * Stores the background theme at the chosen name's position in options; unlisted names change
 * nothing.
 */
package alook.browser.ebook

internal class BackgroundColorSetter(private val options: ArrayList<String>) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        val index = options.indexOf(value)
        if (index != -1) {
            BookConfig.bookBackground = BookBackgroundThemes.findBackground(index)
        }
    }
}
