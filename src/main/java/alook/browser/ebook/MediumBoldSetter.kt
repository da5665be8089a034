package alook.browser.ebook

internal object MediumBoldSetter : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        BookConfig.mediumFont = value as Boolean
    }
}
