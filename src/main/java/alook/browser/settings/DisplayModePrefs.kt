package alook.browser.settings

import alook.browser.AppGlobals


object DisplayModePrefs {
    fun getDisplayMode(): ThemeMode {
        val displayModeFactory = DisplayModeFactory()
        // A missing pref and an unknown stored code both fall back to FollowSystem.
        val code = AppGlobals.defaultPrefs.getInt("displayMode", displayModeFactory.getFollowSystem().code)
        return displayModeFactory.fromCode(code) ?: displayModeFactory.getFollowSystem()
    }

    fun setDisplayMode(newValue: ThemeMode) {
        AppGlobals.defaultPrefs.edit().putInt("displayMode", newValue.code).apply()
    }
}
