package alook.browser.ebook

internal object VolumeKeyTurnSetter : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        BookConfig.volumePage = value as Boolean
    }
}
