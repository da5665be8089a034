/*
 * Dialog callback that passes the homepage item held in the ref to onSelect, and throws
 * UninitializedPropertyAccessException if the ref is still empty.
 */
package alook.browser.settings

import alook.browser.setting.ActionSettingItem
import android.content.DialogInterface
import kotlin.jvm.internal.Ref

class HomePageSelectListener(private val onSelect: (ActionSettingItem) -> Unit, private val homePageItemRef: Ref.ObjectRef<ActionSettingItem?>) :
    (DialogInterface) -> Unit {
  override fun invoke(it: DialogInterface) {
    onSelect(homePageItemRef.element ?: throw UninitializedPropertyAccessException("lateinit property homePageItem has not been initialized"))
  }
}
