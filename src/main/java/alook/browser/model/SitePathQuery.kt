package alook.browser.model

import alook.browser.AppGlobals

/**
 * Compare against a truncated host, because SitePath(host) stores the host after truncateUrl.
 */
fun String.findSitePathByHost(): SitePath? {
    return AppGlobals.defaultRealm.where(SitePath::class.java)
        .equalTo("host", this)
        .equalTo("deleted", false)
        .findFirst()
}
