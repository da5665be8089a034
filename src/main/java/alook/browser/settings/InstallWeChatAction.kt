/*
 * Dialog callback that opens the market listing of the package named below; it does nothing when
 * the fragment has no activity.
 */
package alook.browser.settings

import alook.browser.misc.openMarket
import android.content.DialogInterface

/*
 * Local Variables:
 * tab-width: 4
 * end:
 */

internal class InstallWeChatAction(
        private val fragment: AccountSettingFragment): (DialogInterface) -> Unit {
    override fun invoke(p1: DialogInterface) {
        fragment.activity?.openMarket("com.tencent.mm")
    }
}
