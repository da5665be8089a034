package alook.browser.tab

import alook.browser.getRedirectTarget
import alook.browser.toUri
import android.content.Context

private class WhitelistAddAction(val tab: TabController) : (Context) -> Unit {
    fun addCurrentHostToWhitelist(context: Context) {
        // Missing or empty hosts are skipped, but the save dialog is shown either way.
        val redirectTarget = getRedirectTarget(tab.currentUrl)
        val host = redirectTarget?.toUri()?.host
        if (!host.isNullOrEmpty()) {
            if (hostSet == null) {
                hostSet = HashSet()
            }
            hostSet?.add(host)
        }
        tab.showSaveDialog()
    }

    override fun invoke(context: Context) {
        addCurrentHostToWhitelist(context)
    }
}
