package alook.browser.ebook

import alook.browser.R
import alook.browser.resString

object BookBackgroundThemes {
    /**
     * Throws NoSuchElementException when no ReaderTheme has this value.
     */
    fun findBackground(value:Int):ReaderTheme = ReaderTheme.values().first { it.value==value }

    fun getThemeNames(): ArrayList<String> {
        // Returns a new list on every call.
        return arrayListOf(R.string.light.resString(),R.string.parchment.resString(),R.string.sepia.resString(),R.string.green.resString(),
                R.string.black.resString(),R.string.dark_gray.resString(),R.string.kraft_paper.resString())
    }
}
