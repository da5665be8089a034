/*
 * A dialog callback that ignores the dialog and makes the held activity navigate to one fixed
 * article address.
 */
package alook.browser

import android.content.DialogInterface

class OpenArticleAction(private val activity: BrowserActivity) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        activity.navigateToUrl("https://zhuanlan.zhihu.com/p/52399411")
    }
}
