package alook.browser.setting

/**
 * A switch row: [value] is its state, [icon] an optional image before the title, and
 * [valueChangeCallback] gets the new state.
 */
class SwitchItem(
    title: Any,
    value: Boolean,
    icon: Any? = null,
    highlighted: Boolean = false,
    valueChangeCallback: (Any) -> Unit
) : SettingItem(title, value, SettingItemType.Switch, valueChangeCallback, extra = icon, selected = highlighted)
