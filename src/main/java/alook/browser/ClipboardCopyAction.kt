package alook.browser

import alook.browser.utils.LanguageUtils

internal class ClipboardCopyAction(
    private val text: String,
    private val activity: BrowserActivity,
) : (Int) -> Unit {
    override fun invoke(which: Int) = copyText(which)

    /**
     * Stores text as the translate language before refreshing. which is unused.
     */
    private fun copyText(which: Int) {
        LanguageUtils.setUserTranslateLanguage(text)
        activity.refreshState()
    }
}
