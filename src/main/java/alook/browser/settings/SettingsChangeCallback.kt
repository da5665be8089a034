/*
 * Refreshes the given extension list when invoked, ignoring its string argument.
 */
package alook.browser.settings

class SettingsChangeCallback(private val settingsPage: ExtensionListFragment) : (String) -> Unit {
    override fun invoke(p1: String) {
        settingsPage.refreshList()
    }
}
