/*
 * Editable text row whose null value is stored as an empty string.
 */
package alook.browser.setting

class EditTextItem(title: Any, value: String?, iconResId: Int?): SettingItem(title, value ?: "", SettingItemType.EditText, iconResId = iconResId)
