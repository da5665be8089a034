package alook.browser.ebook

/**
 * Switch listener that stores the Boolean value as the volume-key paging preference.
 */
internal object VolumeKeyTurnSetter : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        BookConfig.isVolumePage = value as Boolean
    }
}
