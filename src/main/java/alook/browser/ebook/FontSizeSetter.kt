package alook.browser.ebook

/**
 * Parses the chosen string as the font size and uses 19 if it is not a number.
 */
internal object FontSizeSetter : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        BookConfig.fontSize = (value as String).toIntOrNull() ?: 19
    }
}
