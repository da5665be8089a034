/*
 * Returns the subscribed language codes from the shields config as a list, with empty codes
 * removed.
 */
package alook.browser.adblock

import com.torbelix.xwalk.refactor.ShieldsConfig

object SubscribeLanguages {

    fun getSubscribeLanguages(): List<String> {
        val subscribeCodes = ShieldsConfig.getSubscribeLanCodes()
        return subscribeCodes.filter { it.isNotEmpty() }.toList()
    }
}
