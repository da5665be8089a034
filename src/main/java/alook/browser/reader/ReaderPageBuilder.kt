/*
 * Builds the reader HTML page in two stages: fillTemplate puts a chapter title and the body
 * content into an inner page template, then buildPage inserts that result into the outer HTML
 * shell. The shell also receives the CSS, the next and index URLs, the stored reader preferences
 * and localized strings. Title and content both pass through the reader-mode auto-convert setting
 * first.
 */
package alook.browser.reader

import alook.browser.AppGlobals
import alook.browser.DarkModeManager
import alook.browser.R
import alook.browser.settings.AppSettings
import android.text.TextUtils

class ReaderPageBuilder {
    companion object {
        fun buildPage(readabilityResult: ReadabilityResult, nextPage: String?, indexPage: String?): String {
            val initPage = fillTemplate(readabilityResult, ReaderPageTemplates.getReaderPageTemplate())
            // Pure-black dark mode swaps the stylesheet colour #121212 for #000000; other modes
            // use the stylesheet unchanged.
            val readerCss = if (DarkModeManager.isDarkPureBlack()) ReaderStyles.readerCss.replace("#121212", "#000000") else ReaderStyles.readerCss
            // %INIT-PAGE% is replaced last, so placeholder-like text inside the page content is
            // never substituted by the earlier replaces. Night mode forces the dark class whatever
            // theme is stored, while the font size class always comes from the preferences.
            return ReaderHtmlTemplate.getReaderHtml()
                .replace("%READER-CSS%", readerCss)
                .replace("%NEXT-PAGE%", nextPage ?: "")
                .replace("%INDEX-PAGE%", indexPage ?: "")
                .replace("%READER-STYLE%", ReaderPrefs.getPrefsJson())
                .replace("%READER-INIT-STYLE%", if (DarkModeManager.isNightMode()) "dark font-size${ReaderPrefs.fontSize}" else "${ReaderPrefs.theme} font-size${ReaderPrefs.fontSize}")
                .replace("%READER-TITLE%", TextUtils.htmlEncode(AppSettings.readerModeAutoConvert.convert(readabilityResult.title)))
                .replace("%LOADING%", AppGlobals.appContext.getString(R.string.loading_next_page_))
                .replace("%ClickToStop%", AppGlobals.appContext.getString(R.string.click_to_stop))
                .replace("%FAIELD%", AppGlobals.appContext.getString(R.string.failed_to_load_click_to_try_again))
                .replace("%END%", AppGlobals.appContext.getString(R.string.end))
                .replace("%INDEX%", AppGlobals.appContext.getString(R.string.back_to_index))
                .replace("%TOPINDEX%", AppGlobals.appContext.getString(R.string.index))
                .replace("%INIT-PAGE%", initPage)
        }

        /**
         * ReaderService also calls this directly with a template that has no parent shell, to
         * build next-page fragments.
         */
        fun fillTemplate(readabilityResult: ReadabilityResult, template: String): String {
            val title = readabilityResult.title
            // Prefer the title segment that names the chapter
            var chapTitle = title.split("_")
                .firstOrNull { it.contains("章") } ?: ""
            // Fallback is the text before the first underscore, then before the first hyphen; for
            // example "Story-Part_Site" gives "Story".
            if (chapTitle.isEmpty()) {
                chapTitle = title.split("_")[0].split("-")[0]
            }
            // A title that starts with an underscore or hyphen leaves the fallback empty, so the
            // whole title is used.
            if (chapTitle.isEmpty()) {
                chapTitle = title
            }
            // Only the title is HTML-encoded; the content is inserted as markup.
            return template.replace("%READER-TITLE%", TextUtils.htmlEncode(AppSettings.readerModeAutoConvert.convert(chapTitle)))
                .replace("%READER-CONTENT%", AppSettings.readerModeAutoConvert.convert(readabilityResult.content))
        }
    }
}
