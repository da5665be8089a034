/*
 * Row of BottomSheet type; when tapped, the adapter opens a sheet that lists options.
 */
package alook.browser.setting

open class OptionsItem(
        title: Any, value: Any, val options: List<String>, extra: Any? = null, selected: Boolean = false,
        optionListener: ((Any) -> Unit)
) : SettingItem(title, value, SettingItemType.BottomSheet, optionListener, extra = extra, selected = selected)
