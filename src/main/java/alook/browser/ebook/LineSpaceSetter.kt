package alook.browser.ebook

/**
 * Parses the chosen string as the line spacing and uses 10 if it is not a number.
 */
internal object LineSpaceSetter : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        BookConfig.lineSpace = (value as String).toIntOrNull() ?: 10
    }
}
