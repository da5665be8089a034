/*
 * Saves the dark-mode green setting, then calls pauseAll on the tab manager.
 */
package alook.browser.settings

import alook.browser.DarkModeManager
import alook.browser.tab.TabManager

// 暗黑模式绿色模式开关
object GreenModeToggle : (Any) -> Unit {
    override fun invoke(newValue: Any) {
        DarkModeManager.setGreenMode(newValue as Boolean)
        TabManager.pauseAll()
    }
}
