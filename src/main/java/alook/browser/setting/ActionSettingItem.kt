/*
 * Maps an Action row onto SettingItem: a null detail becomes an empty value, the icon goes into
 * extra and highlighting into selected.
 */
package alook.browser.setting

class ActionSettingItem(
    title: Any,
    detail: Any? = null,
    shouldHighlight: Boolean = false,
    iconRes: Any? = null,
    clickCallback: () -> Unit
) : SettingItem(
    title = title,
    value = detail ?: "",
    type = SettingItemType.Action,
    clickListener = clickCallback,
    extra = iconRes,
    selected = shouldHighlight
)
