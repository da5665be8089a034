package alook.browser.adblock

import alook.browser.UiUtils.getAppString
import alook.browser.R
import alook.browser.UiUtils
import android.content.Context
import com.kaopiz.kprogresshud.KProgressHUD

/**
 * The context is unused; the text is the localized prefix plus
 * AdblockManager.getDisplayName(message).
 */
class UpdatingMessageAction(private val hud: KProgressHUD, private val message: String) : (Context) -> Unit by {
    context -> hud.setLabel(getAppString(R.string.abp_updating) + AdblockManager.getDisplayName(message))
}
