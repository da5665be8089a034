/*
 * Dialog callback that sets the activity's suppress flag and then loads the captured url and title
 * in the captured view. The flag is set first, so it is already on when the load starts.
 */
package alook.browser

import android.content.DialogInterface
import com.torbelix.xwalk.refactor.XWalkView

class EnableAndLoadAction(
    private val activity: BrowserActivity,
    private val view: XWalkView,
    private val url: String,
    private val title: String
) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        onEnableBrowser(dialog)
    }

    private fun onEnableBrowser(dialog: DialogInterface) {
        activity.setSuppressFlag(true)
        activity.loadUrlWithView(view, url, title)
    }
}
