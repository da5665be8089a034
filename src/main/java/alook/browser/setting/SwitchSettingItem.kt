package alook.browser.setting

/**
 * Reuses SettingItem's generic fields: value goes into detail, propertyName into iconRes and
 * skipsCallbackOnce into shouldHighlight, so readers must interpret them by type.
 */
class SwitchSettingItem constructor(
    title: Any,
    value: Boolean,
    propertyName: Any? = null,
    skipsCallbackOnce: Boolean = false,
    valueChangeCallback: (Any) -> Unit
) : SettingItem(
    titleDescription = title,
    detail = value,
    type = SettingItemType.Switch,
    valueChangeCallback = valueChangeCallback,
    iconRes = propertyName,
    shouldHighlight = skipsCallbackOnce
)
