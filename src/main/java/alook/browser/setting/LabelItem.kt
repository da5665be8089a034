package alook.browser.setting

/**
 * 用于数据显示类列表项
 */
class LabelItem(title: Any, value: Any, clickCallback: (() -> Unit)?) : SettingItem(title, value, SettingItemType.Label,
        clickListener = clickCallback)
