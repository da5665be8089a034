package alook.browser.setting

/**
 * A choice among [options], picked from a sheet; [valueChangeCallback] gets the picked option.
 */
class SelectItem(
    title: Any,
    value: Any,
    options: List<String>,
    icon: Any? = null,
    highlighted: Boolean = false,
    valueChangeCallback: (Any) -> Unit
) : OptionsItem(title, value, options, icon, highlighted, valueChangeCallback)
