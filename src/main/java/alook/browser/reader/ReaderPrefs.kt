/*
 * Keeps the reader theme and font size in the default shared preferences, defaulting to "light"
 * ("sheep" in test mode) and 5, and renders both as a small JSON string for the page.
 */
package alook.browser.reader

import alook.browser.AppGlobals

object ReaderPrefs {
    var theme: String
        get() = AppGlobals.defaultPrefs.getString("readerModeTheme", if (AppGlobals.testMode) "sheep" else "light")!!
        set(value) { AppGlobals.defaultPrefs.edit().putString("readerModeTheme", value).apply() }

    var fontSize: Int
        get() = AppGlobals.defaultPrefs.getInt("readerModeFontSize", 5)
        set(value) { AppGlobals.defaultPrefs.edit().putInt("readerModeFontSize", value).apply() }

    /**
     * Filled by ReaderService with results keyed by page URL.
     */
    val cache = HashMap<String, ReadabilityResult>()

    fun getPrefsJson(): String {
        return "{\"theme\":\"$theme\",\"fontSize\":$fontSize}"
    }
}
