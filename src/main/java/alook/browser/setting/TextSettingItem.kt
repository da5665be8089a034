package alook.browser.setting

/**
 * A null value is stored as an empty string, so detail is never null.
 */
class TextSettingItem(
    title: Any,
    value: String?,
    tag: Int?
) : SettingItem(
    titleDescription = title,
    detail = value ?: "",
    type = SettingItemType.TextView,
    tag = tag
)
