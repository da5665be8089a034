/*
 * Records a login credential from url, urls[0] and urls[1] when none is pending, url is non-empty
 * and either entry is non-empty.
 */
package alook.browser

import alook.browser.model.LoginCredential

internal class NewTabAction(private val activity: BrowserActivity, val url: String?, val urls: List<String>) : () -> Unit {
    override fun invoke() {
        if (activity.pendingLoginCredential == null) {
            if (!url.isNullOrEmpty() && (urls[0].isNotEmpty() || urls[1].isNotEmpty())) {
                activity.pendingLoginCredential = LoginCredential(url, urls[0], urls[1])
            }
        }
    }
}
