/*
 * Footer row whose title also serves as its value.
 */
package alook.browser.setting

class FooterItem(title: Any) : SettingItem(title, title, SettingItemType.Footer)
