package alook.browser.ebook

/**
 * Switch listener that stores the Boolean value as the display-time preference.
 */
internal object DisplayTimeSetter : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        BookConfig.isDisplayTime = value as Boolean
    }
}
