package alook.browser.setting

/**
 * The app's version at the end of a row; tapping it runs [clickCallback].
 */
class VersionItem(title: Any, version: Any, clickCallback: () -> Unit) :
    SettingItem(title, version, SettingItemType.Label, clickListener = clickCallback)
