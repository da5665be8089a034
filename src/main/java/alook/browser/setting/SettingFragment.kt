package alook.browser.setting

/**
 * A page of the settings screen: a SettingsFragment, with the calls the screen makes on its pages.
 */
typealias SettingFragment = SettingsFragment

/** Starts a new section of rows. */
fun SettingsFragment.addSeparator() = addHeader()

/** A hint under the rows above it. */
fun SettingsFragment.addHint(hint: Any) = addFooter(hint)

/** Shows the page's rows as they are now, after they were rebuilt. */
fun SettingsFragment.reloadItems() = refreshAdapter()

fun SettingsFragment.pageTitle() = title

/** Runs when the page is closed. */
fun SettingsFragment.setOnClose(onClose: () -> Unit) = setOnDestroyCallback(onClose)
