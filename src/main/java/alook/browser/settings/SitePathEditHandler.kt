/*
 * Saves the host and current path entered for one site path. An empty host only shows an
 * invalid-input HUD and unchanged values do nothing. Otherwise the record for the entered host is
 * looked up or made with the edited path's paths, the old record is deleted if the host changed,
 * and the current path is written and upserted in one Realm transaction before the list reloads.
 */
package alook.browser.settings

import alook.browser.AppGlobals
import alook.browser.R
import alook.browser.model.SitePath
import alook.browser.model.SitePathRepository
import alook.browser.model.findSitePathByHost
import alook.browser.showFailHudRes
import kotlin.jvm.internal.Ref

internal class SitePathEditHandler(
    private val adapter: SitePathAdapter,
    private val sitePath: SitePath
) : (List<String>) -> Unit {
    override fun invoke(values: List<String>) {
        val host = values[0]
        val currentPath = values[1]
        if (host.isEmpty()) {
            this.adapter.fragment.activity?.showFailHudRes(R.string.invalid_input)
        } else {
            if (host == this.sitePath.host) {
                if (currentPath == this.sitePath.currentPath) {
                    return
                }
            }
            // Example: renaming host a to b when b already exists deletes a and keeps b's own
            // paths, only replacing its current path.
            val existingPath = Ref.ObjectRef<SitePath?>()
            existingPath.element = host.findSitePathByHost()
            if (existingPath.element == null) {
                existingPath.element = SitePath(host).apply {
                    paths = this@SitePathEditHandler.sitePath.paths
                }
            }
            if (host != this.sitePath.host) {
                SitePathRepository.deleteSitePath(this.sitePath)
            }
            AppGlobals.defaultRealm.executeTransaction {
                existingPath.element?.currentPath = currentPath
                existingPath.element?.let { AppGlobals.defaultRealm.insertOrUpdate(it) }
            }
            SitePathAdapter.refresh(this.adapter)
        }
    }
}
