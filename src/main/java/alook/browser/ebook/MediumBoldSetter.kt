package alook.browser.ebook

/**
 * Switch listener that stores the Boolean value as the medium-font preference.
 */
internal object MediumBoldSetter : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        BookConfig.isMediumFont = value as Boolean
    }
}
