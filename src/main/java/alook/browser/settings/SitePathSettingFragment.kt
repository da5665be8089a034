/*
 * Settings page whose list is served by SitePathAdapter over the inherited items. openSitePage
 * builds a SitePathFragment for the path's host, adds its header and pushes it only when the host
 * activity is a BrowserSettingActivity.
 */
package alook.browser.settings

import alook.browser.model.SitePath
import alook.browser.setting.SettingsAdapter
import alook.browser.setting.SettingsFragment

class SitePathSettingFragment : SettingsFragment() {
  companion object {
    fun create(title: String): SitePathSettingFragment {
      return SitePathSettingFragment().also { it.title = title }
    }
  }

  override fun createAdapter(): SettingsAdapter {
    return SitePathAdapter(this, items)
  }

  fun openSitePage(sitePath: SitePath) {
    val it = SitePathFragment.newInstance(sitePath.host, sitePath)
    it.addHeader()
    val activity = activity
    if (activity is BrowserSettingActivity) {
      activity.pushFragment(it)
    }
  }
}
