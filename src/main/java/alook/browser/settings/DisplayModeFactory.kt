/*
 * Maps a stored integer code to its ThemeMode by linear scan, returning null when no mode matches.
 */
package alook.browser.settings

class DisplayModeFactory {
    fun fromCode(code: Int): ThemeMode? {
        for (mode in ThemeMode.values()) {
            if (mode.code == code) {
                return mode
            }
        }
        return null
    }

    fun getFollowSystem(): ThemeMode {
        return ThemeMode.FollowSystem
    }
}
