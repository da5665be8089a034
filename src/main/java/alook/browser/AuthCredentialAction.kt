/*
 * Callback that takes the credential a user picked, or null, and passes it to
 * BrowserActivity.onReceivedHttpAuthRequest. It also passes the tab, view, handler, host and realm
 * it captured when it was built, so the request continues with the same data.
 */
package alook.browser

import alook.browser.model.LoginCredential
import alook.browser.tab.TabController
import com.torbelix.xwalk.refactor.XWalkHttpAuthHandler
import com.torbelix.xwalk.refactor.XWalkView

internal class AuthCredentialAction(
    private val activity: BrowserActivity,
    private val tab: TabController,
    private val view: XWalkView,
    private val handler: XWalkHttpAuthHandler?,
    private val host: String,
    private val realm: String
) : (LoginCredential?) -> Unit {
    override fun invoke(credential: LoginCredential?) {
        onAuthResult(credential)
    }

    private fun onAuthResult(credential: LoginCredential?) {
        activity.onReceivedHttpAuthRequest(tab, view, handler, host, realm, credential)
    }
}
