/*
 * Section header row whose title also serves as its value.
 */
package alook.browser.setting

class HeaderItem(title: Any) : SettingItem(title, title, SettingItemType.Header)
