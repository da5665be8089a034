/*
 * Passes the reader mode enhanced switch state to AppSettings.setReaderModeEnhanced.
 */
package alook.browser.settings

internal object ReaderModeEnhancedSettingHandler : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        AppSettings.setReaderModeEnhanced(enabled)
    }
}
