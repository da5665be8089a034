/*
 * Finds the first non-deleted SitePath whose host equals this string truncated the same way
 * SitePath stores it.
 */
package alook.browser.model

import alook.browser.AppGlobals
import alook.browser.AppGlobals.defaultRealm
import alook.browser.truncateUrl

fun String.findSitePathByHost(): SitePath? {
    return defaultRealm.where(SitePath::class.java)
        .equalTo("host", this.truncateUrl)
        .equalTo("deleted", false)
        .findFirst()
}
