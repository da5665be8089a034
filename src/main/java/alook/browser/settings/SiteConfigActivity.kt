package alook.browser.settings

import alook.browser.setting.SettingBaseActivity
import alook.browser.setting.SettingsFragment

class SiteConfigActivity : SettingBaseActivity() {
    /**
     * These static inputs must be set before launch; they keep their values across instances until
     * overwritten.
     */
    companion object {
        private var siteTitle: String? = null
        private var siteUrl: String? = null
        private var balanceMode: Boolean = false

        fun setTitle(value: String?) {
            siteTitle = value
        }

        fun setUrl(value: String?) {
            siteUrl = value
        }

        fun setEnabled(value: Boolean) {
            balanceMode = value
        }
    }

    override fun createInitialFragment(): SettingsFragment {
        // A null title or host becomes an empty string; the URL set here is the site's host.
        return createSiteSettingsPage(
            this,
            siteUrl ?: "",
            siteTitle ?: "",
            balanceMode,
            false
        ) {}
    }
}
