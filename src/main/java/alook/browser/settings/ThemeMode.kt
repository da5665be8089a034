package alook.browser.settings

import alook.browser.R
import alook.browser.UiUtils.getAppString

/**
 * The app's appearance: follow the system's night mode, or always light or dark. The code is
 * what DisplayModePrefs stores.
 */
enum class ThemeMode(val code: Int, private val titleRes: Int) {
    FollowSystem(0, R.string.follow_system),
    Light(1, R.string.light),
    Dark(2, R.string.dark_mode);

    val title: String get() = getAppString(titleRes)
}
