package alook.browser.setting

/**
 * A row that opens more when tapped, with an optional [detail] at its end.
 */
class DetailItem(
    title: Any,
    detail: Any? = null,
    highlighted: Boolean = false,
    clickCallback: () -> Unit
) : SettingItem(title, detail ?: "", SettingItemType.Action, clickListener = clickCallback, selected = highlighted)
