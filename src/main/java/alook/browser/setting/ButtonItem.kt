package alook.browser.setting

/**
 * 按钮类列表项，点击时执行 clickCallback
 */
class ButtonItem(title: Any, clickCallback: (() -> Unit)): SettingItem(title, title, SettingItemType.Button, clickListener = clickCallback)
