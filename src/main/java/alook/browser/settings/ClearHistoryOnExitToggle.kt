/*
 * Writes the switch value to the clear-history-on-exit setting.
 */
package alook.browser.settings

// 退出时清空历史开关
object ClearHistoryOnExitToggle : (Any) -> Unit {
    override fun invoke(newValue: Any) {
        AppSettings.isClearHistoryOnExit = newValue as Boolean
    }
}
