package alook.browser.setting

/**
 * Reuses SettingItem's generic fields: propertyName goes into extra and skipsCallbackOnce
 * into selected, so readers must interpret them by type.
 */
class SwitchSettingItem constructor(
    title: Any,
    value: Boolean,
    propertyName: Any? = null,
    skipsCallbackOnce: Boolean = false,
    checkListener: (Any) -> Unit
) : SettingItem(
    title = title,
    value = value,
    type = SettingItemType.Switch,
    changeListener = checkListener,
    extra = propertyName,
    selected = skipsCallbackOnce
)
