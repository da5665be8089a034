package alook.browser.setting

/**
 * A folder's path, shown as a row that does nothing when tapped.
 */
class PathItem(path: String) : SettingItem(path, "", SettingItemType.Label)
