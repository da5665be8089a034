package alook.browser.setting

/**
 * The kind of a settings row; its ordinal is the adapter's view type. The site path lists use view
 * type 10 for their own rows, so this keeps fewer than ten values.
 */
enum class SettingItemType {
    Header,
    Footer,
    Switch,
    Label,
    Action,
    Button,
    BottomSheet,
    TextView,
    EditText
}
