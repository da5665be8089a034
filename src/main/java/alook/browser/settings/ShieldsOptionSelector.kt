/*
 * Maps the chosen label to the update mode at the same index. A label missing from options gives
 * index -1 and throws.
 */
package alook.browser.settings

import alook.browser.adblock.AdblockManager
import alook.browser.adblock.AutoUpdateMode

// 处理广告过滤规则自动更新模式
class ShieldsOptionSelector(
    private val modes: Array<AutoUpdateMode>,
    private val options: List<String>
) : (Any) -> Unit {
    override fun invoke(newValue: Any) {
        val mode = modes[options.indexOf(newValue)]
        AdblockManager.autoUpdateMode = mode
    }
}
