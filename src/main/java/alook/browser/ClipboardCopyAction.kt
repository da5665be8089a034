/*
 * Item-click callback that stores the given text as userTranslateLanguage, then refreshes the
 * activity's state. The clicked index is ignored.
 */
package alook.browser

import alook.browser.utils.LanguageUtils
import alook.browser.utils.LanguageUtils.userTranslateLanguage

internal class ClipboardCopyAction(
    private val text: String,
    private val activity: BrowserActivity,
) : (Int) -> Unit {
    override fun invoke(which: Int) = copyText(which)

    private fun copyText(which: Int) {
        userTranslateLanguage = text
        activity.refreshState()
    }
}
