/*
 * Long-press menu callback for one site path: deletes it from the repository and reloads the
 * adapter, ignoring the picked index.
 */
package alook.browser.settings

import alook.browser.model.SitePath
import alook.browser.model.SitePathRepository

internal class SitePathDeleteHandler(
    private val sitePath: SitePath,
    private val adapter: SitePathAdapter
) : (Int) -> Unit {
    override fun invoke(which: Int) {
        SitePathRepository.deleteSitePath(this.sitePath)
        SitePathAdapter.refresh(this.adapter)
    }
}
