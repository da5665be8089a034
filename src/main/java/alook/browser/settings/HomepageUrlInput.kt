/*
 * Applies the text typed as a custom homepage. A non-empty entry that normalizeUrl cannot parse is
 * rejected; otherwise the entry is saved, the Homepage bottom button is linked or unlinked, and
 * the settings row is refreshed.
 */
package alook.browser.settings

import alook.browser.widget.alert
import alook.browser.R
import alook.browser.normalizeUrl
import alook.browser.setting.ActionSettingItem
import alook.browser.setting.SettingsFragment
import alook.browser.showFailHudRes
import alook.browser.UiUtils

class HomepageUrlInput(
    private val activity: BrowserSettingActivity,
    private val customHomepageItem: ActionSettingItem,
    private val settingsPage: SettingsFragment,
) : Function1<String, Unit> {
    override fun invoke(text: String) {
        val newUrl = text.normalizeUrl
        // An empty entry passes this check, so a null result stores the empty string and clears
        // the homepage instead of failing.
        if (newUrl == null && text.isNotEmpty()) {
            activity.showFailHudRes(R.string.invalid_url)
            return
        }
        AppSettings.userHomePage = newUrl ?: ""
        if (AppSettings.userHomePage.isNotEmpty()) {
            BottomButton.Homepage.setAction(ShortcutAction.Homepage)
            activity.alert(R.string.custom_homepage_hint, R.string.hint) {
                positiveButton(android.R.string.ok, HomepageSelectLambda(activity))
            }
        } else {
            // Drops the button preference only when it held the Homepage action, so a different
            // action the user chose survives.
            if (BottomButton.Homepage.loadAction() == ShortcutAction.Homepage) {
                BottomButton.Homepage.clearPreference()
            }
        }
        // The row shows the "none" string while no homepage is stored.
        customHomepageItem.value = if (AppSettings.userHomePage.isEmpty())
            UiUtils.getAppString(R.string.none) else AppSettings.userHomePage
        settingsPage.refreshAdapter()
    }
}
