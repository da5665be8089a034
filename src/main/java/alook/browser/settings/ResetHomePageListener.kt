/*
 * Clears the user homepage and refreshes the settings list to show the result.
 */
package alook.browser.settings

import alook.browser.R
import alook.browser.setting.ActionSettingItem
import alook.browser.setting.SettingsFragment
import alook.browser.UiUtils
import android.content.DialogInterface
import kotlin.jvm.internal.Ref

class ResetHomePageListener(private val homePageItemRef: Ref.ObjectRef<ActionSettingItem?>, private val fragment: SettingsFragment) :
    (DialogInterface) -> Unit {
  override fun invoke(it: DialogInterface) {
    // The Homepage bottom button's saved preference is cleared only while its action is the
    // Homepage shortcut, so a button assigned to another action keeps that action.
    if (BottomButton.Homepage.loadAction() == ShortcutAction.Homepage) {
      BottomButton.Homepage.clearPreference()
    }
    AppSettings.setUserHomePage("")
    // This check runs after the settings writes, so the reset is already saved even if the item is
    // missing.
    val homePageItem = homePageItemRef.element
        ?: throw UninitializedPropertyAccessException("lateinit property homePageItem has not been initialized")
    // Shows the "none" text when the stored homepage reads back empty, and otherwise shows the
    // stored value.
    homePageItem.value = (if (AppSettings.userHomePage.isEmpty()) {
      UiUtils.getAppString(R.string.none)
    } else {
      AppSettings.userHomePage
    })
    fragment.refreshAdapter()
  }
}
