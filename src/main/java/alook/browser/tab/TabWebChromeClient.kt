/*
 * Routes geolocation prompts to the tab delegate only for the current, still-alive tab when both
 * an origin and a callback are present.
 */
package alook.browser.tab

import com.torbelix.xwalk.refactor.XWalkGeolocationPermissions
import com.torbelix.xwalk.refactor.XWalkWebChromeClient
import java.lang.ref.WeakReference

class TabWebChromeClient(
    private val weakTab: WeakReference<TabController>,
) : XWalkWebChromeClient() {
    override fun onGeolocationPermissionsShowPrompt(
        origin: String?,
        callback: XWalkGeolocationPermissions.Callback?,
    ) {
        val tab = weakTab.get()
        // Every other case is denied at once, and the choice is not retained.
        if (origin.isNullOrEmpty() || callback == null || tab == null || tab != TabManager.currentTab) {
            callback?.invoke(origin, false, false)
            return
        }
        tab.delegate?.onGeolocationPromptShow(tab, origin, callback)
    }
}
