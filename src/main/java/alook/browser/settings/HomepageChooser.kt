/*
 * Handles a tap on the homepage setting. If no user homepage is stored, the item held in
 * homePageItem goes straight to onSelected. Otherwise an alert shows the stored homepage with the
 * website-homepage string, and passes onSelected, the holder and the fragment on to
 * RestoreAlertLambda.
 */
package alook.browser.settings

import alook.browser.R
import alook.browser.setting.ActionSettingItem
import alook.browser.setting.SettingsFragment
import alook.browser.widget.alertWithTitle
import alook.browser.UiUtils
import kotlin.jvm.internal.Ref

// 处理主页设置点击：未设置主页时直接回调默认项，否则先弹窗显示当前主页
class HomepageChooser(
    private val onSelected: (ActionSettingItem) -> Unit,
    private val homePageItem: Ref.ObjectRef<ActionSettingItem?>,
    private val settingActivity: BrowserSettingActivity,
    private val fragment: SettingsFragment
) : () -> Unit {
    override fun invoke() {
        showHomepage()
    }

    private fun showHomepage() {
        if (AppSettings.userHomePage.isEmpty()) {
            // The holder must be filled before the first tap, or this throws.
            onSelected(
                homePageItem.element
                    ?: throw UninitializedPropertyAccessException("lateinit property homePageItem has not been initialized")
            )
        } else {
            settingActivity.alertWithTitle(
                AppSettings.userHomePage,
                UiUtils.getAppString(R.string.website_homepage),
                RestoreAlertLambda(onSelected, homePageItem, fragment)
            )
        }
    }
}
