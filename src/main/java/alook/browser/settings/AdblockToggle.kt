/*
 * Passes the switch value straight to the shields adblock setting.
 */
package alook.browser.settings

import com.torbelix.xwalk.refactor.ShieldsConfig

object AdblockToggle : (Any) -> Unit {
    override fun invoke(newValue: Any) {
        ShieldsConfig.setIsAdblockEnable(newValue as Boolean)
    }
}
