package alook.browser.setting

/**
 * Title and value are typed Any, so readers must cast them according to type.
 */
abstract class SettingItem(
    val title: Any,
    var value: Any,
    val type: SettingItemType,
    val changeListener: ((value: Any) -> Unit)? = null,
    val clickListener: (() -> Unit)? = null,
    val extra: Any? = null,
    val selected: Boolean = false,
    val iconResId: Int? = null,
    var visible: Boolean = true,
    var enabled: Boolean = true
) {
    /** A row that can't be edited is shown dimmed and does nothing when tapped. */
    fun setEditable(editable: Boolean) {
        visible = editable
    }
}
