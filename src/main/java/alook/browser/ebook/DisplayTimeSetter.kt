package alook.browser.ebook

internal object DisplayTimeSetter : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        BookConfig.displayTime = value as Boolean
    }
}
