/*
 * Subscribes or unsubscribes one language's filter rules when its switch changes, and in both
 * cases flags the settings screen for a pending update. On subscribe, BlockFileCheckAction for
 * that language runs at once. When more than three languages are subscribed, it runs after a
 * notice and a one-second delay instead.
 */
package alook.browser.settings

import alook.browser.R
import alook.browser.adblock.SubscribeLanguages
import alook.browser.showTimedHudRes
import alook.browser.UiUtils
import com.torbelix.xwalk.refactor.ShieldsConfig

// 订阅或取消订阅指定语言的广告过滤规则
class ShieldsSubscribeListener(
    private val languageCode: String,
    private val settingActivity: BrowserSettingActivity
) : (Any) -> Unit {
    override fun invoke(newValue: Any) {
        // Only Boolean true subscribes; false or any other value unsubscribes.
        if (newValue == true) {
            ShieldsConfig.subscribeLanCode(languageCode)
            val checkAction: () -> Unit = BlockFileCheckAction(languageCode, settingActivity)
            val subscribes = SubscribeLanguages.getSubscribeLanguages()
            // 订阅的语言过多时先提示，延迟后再执行
            if (subscribes.size > 3) {
                settingActivity.showTimedHudRes(R.string.abp_toomuch)
                UiUtils.runDelayed(1000L, RunnableAdapter(checkAction))
            } else {
                checkAction()
            }
        } else {
            ShieldsConfig.unSubscribeLanCode(languageCode)
        }
        settingActivity.pendingUpdate = true
    }
}
