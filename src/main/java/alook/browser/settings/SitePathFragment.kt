/*
 * Settings page for one SitePath. newInstance stores the path before the fragment is shown, and
 * createAdapter then hands it to SitePathAdapter2, using a newly built SitePath when none was set.
 */
package alook.browser.settings

import alook.browser.model.SitePath
import alook.browser.setting.SettingsAdapter
import alook.browser.setting.SettingsFragment

/*
 * Local Variables:
 * tab-width: 4
 * end:
 */

class SitePathFragment : SettingsFragment() {
    private var sitePath: SitePath? = null

    companion object {
        fun newInstance(title: String, sitePath: SitePath): SitePathFragment {
            val fragment = SitePathFragment()
            fragment.title = title
            fragment.setSitePath(sitePath)
            return fragment
        }
    }

    override fun createAdapter(): SettingsAdapter {
        return SitePathAdapter2(this, items, sitePath ?: SitePath())
    }

    fun setSitePath(item: SitePath?) {
        sitePath = item
    }
}
