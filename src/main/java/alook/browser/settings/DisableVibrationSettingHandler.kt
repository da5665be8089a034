/*
 * Writes the disable-vibration switch's new state straight to AppSettings.
 */
package alook.browser.settings

internal object DisableVibrationSettingHandler : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        AppSettings.isDisableVibration = enabled
    }
}
