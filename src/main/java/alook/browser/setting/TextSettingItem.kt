/*
 * A TextView row where a null value becomes empty and tag is passed as iconResId.
 */
package alook.browser.setting

class TextSettingItem(
    title: Any,
    value: String?,
    tag: Int?
) : SettingItem(
    title = title,
    value = value ?: "",
    type = SettingItemType.TextView,
    iconResId = tag
)
