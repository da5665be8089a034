/*
 * Stores the auto-complete switch's new state in AppSettings.isAutoComplete.
 */
package alook.browser.settings

internal object AutoCompleteSettingHandler : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        AppSettings.isAutoComplete = enabled
    }
}
