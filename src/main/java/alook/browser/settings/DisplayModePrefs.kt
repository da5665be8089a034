/*
 * Keeps the display mode as an int code under displayMode, and reads back FollowSystem when the
 * key is missing or holds a code no ThemeMode has.
 */
package alook.browser.settings

import alook.browser.AppGlobals
import alook.browser.AppGlobals.defaultPrefs


object DisplayModePrefs {
    fun getDisplayMode(): ThemeMode {
        val displayModeFactory = DisplayModeFactory()
        val code = defaultPrefs.getInt("displayMode", displayModeFactory.getFollowSystem().code)
        return displayModeFactory.fromCode(code) ?: displayModeFactory.getFollowSystem()
    }

    fun setDisplayMode(newValue: ThemeMode) {
        defaultPrefs.edit().putInt("displayMode", newValue.code).apply()
    }
}
