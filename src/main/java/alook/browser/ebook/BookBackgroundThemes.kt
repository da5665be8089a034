/*
 * Turns a stored integer back into a ReaderTheme and gives the localized theme names for a picker.
 */
package alook.browser.ebook

import alook.browser.R
import alook.browser.UiUtils.getAppString

object BookBackgroundThemes {
    /**
     * Throws NoSuchElementException when no ReaderTheme has this value.
     */
    fun findBackground(value:Int):ReaderTheme = ReaderTheme.values().first { it.value==value }

    fun getThemeNames(): ArrayList<String> {
        return arrayListOf(getAppString(R.string.light),getAppString(R.string.parchment),getAppString(R.string.sepia),getAppString(R.string.green),
                getAppString(R.string.black),getAppString(R.string.dark_gray),getAppString(R.string.kraft_paper))
    }
}
