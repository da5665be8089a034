/*
 * Builds the per-host site settings page on a SiteConfig stored in Realm. createSiteSettingsPage
 * loads or creates the config and stores it, then wires the switches and rule actions so they all
 * share one ObjectRef holding the managed copy. A save task runs when the page is destroyed. The
 * page is pushed only when addToBackStack is set; otherwise the caller shows the returned
 * fragment.
 */
package alook.browser.settings

import alook.browser.AppGlobals
import alook.browser.R
import alook.browser.model.SiteConfig
import alook.browser.model.findSitePathByHost
import alook.browser.setHidden
import alook.browser.setting.ActionSettingItem
import alook.browser.setting.ButtonItem
import alook.browser.setting.SettingBaseActivity
import alook.browser.setting.SettingsFragment
import alook.browser.setting.SwitchSettingItem
import io.realm.Realm
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref.ObjectRef

/**
 * Opened lazily by findSiteConfigCached and then reused; like any Realm instance, it belongs to
 * the thread that opened it.
 */
private var cachedRealm: Realm? = null

/**
 * Returns the first SiteConfig whose host equals this string exactly, or null when none matches.
 */
fun String.findSiteConfig(): SiteConfig? {
    return AppGlobals.defaultRealm.where(SiteConfig::class.java)
        .equalTo("host", this)
        .findFirst()
}

fun String.findSiteConfigCached(): SiteConfig? {
    if (cachedRealm == null) {
        cachedRealm = Realm.getDefaultInstance()
    }
    return cachedRealm!!.where(SiteConfig::class.java)
        .equalTo("host", this)
        .findFirst()
}

@Suppress("DEPRECATION")
fun createSiteSettingsPage(
    activity: SettingBaseActivity,
    host: String,
    title: String,
    isVideoMode: Boolean = false,
    addToBackStack: Boolean = false,
    onDestroy: () -> Unit)
        : SettingsFragment {
    // The ObjectRef lets every setter below read the same slot, which the transaction replaces
    // with the managed copy.
    val siteConfig = ObjectRef<SiteConfig>()
    siteConfig.element = host.findSiteConfig()
    // For an unknown host, an unmanaged config is created and labelled with the page title.
    if (siteConfig.element == null) {
        siteConfig.element = SiteConfig().apply {
            this.host = host
            this.label = title
        }
    }
    // A config found by the query is already managed, so strict can only be set inside this
    // transaction; copyToRealmOrUpdate then returns the managed object, which is kept in the ref.
    AppGlobals.defaultRealm.executeTransaction {
        if (addToBackStack) {
            siteConfig.element!!.strict = true
        }
        siteConfig.element = AppGlobals.defaultRealm.copyToRealmOrUpdate(siteConfig.element!!)
    }
    val settingsPage = SettingsFragment.newInstance(host)
    settingsPage.addItem(
            SwitchSettingItem(R.string.open_click_link_in_new_tab, siteConfig.element!!.js, null, false,
                SiteConfigValueSetter(siteConfig)
            )
    )
    settingsPage.addFooter(R.string.open_click_link_in_new_tab_hint)
    settingsPage.addHeader()
    // isVideoMode reaches only this switch, as its fourth argument.
    settingsPage.addItem(
        SwitchSettingItem(R.string.allow_access, siteConfig.element!!.autoplay, null, isVideoMode,
            SiteConfigFlagSetter(siteConfig)
        )
    )
    settingsPage.addFooter()
    settingsPage.addHeader()
    settingsPage.addItem(
        SwitchSettingItem(R.string.video_floating, siteConfig.element!!.tracker, null, false,
            SiteTrackerSetter(siteConfig)
        )
    )
    settingsPage.addFooter()
    settingsPage.addHeader()
    settingsPage.addItem(
        SwitchSettingItem(R.string.ad_block, siteConfig.element!!.popup, null, false,
            SiteAdBlockSetter(siteConfig)
        )
    )
    settingsPage.addFooter()
    settingsPage.addHeader()
    settingsPage.addItem(
        SwitchSettingItem(R.string.images,
            siteConfig.element!!.fingerprint, null, false,
            SiteFingerprintSetter(siteConfig)
        )
    )
    settingsPage.addFooter()
    settingsPage.addHeader()
    settingsPage.addItem(
        SwitchSettingItem(R.string.clipboard,
            siteConfig.element!!.ad, null, false,
            SiteClipboardSetter(siteConfig)
        )
    )
    settingsPage.addFooter()
    settingsPage.addHeader()
    settingsPage.addItem(
        SwitchSettingItem(R.string.javascript,
            siteConfig.element!!.cookie, null, false,
            SiteCookieSetter(siteConfig)
        )
    )
    settingsPage.addFooter()
    settingsPage.addHeader()
    val sitePath = host.findSitePathByHost()
    val activityRef = WeakReference(activity)
    // The count is the number of stored paths for the host. It falls back to "0" when there is no
    // path record or list; for example, three paths show 3.
    val addRuleItem = ActionSettingItem(
        R.string.user_hide_ad,
        sitePath?.pathList?.size ?: "0",
        false,
        null,
        CreateNewItemAction(sitePath, activityRef)
    )
    settingsPage.addItem(addRuleItem)
    // The index of addRuleItem, which was just appended; it is handed to the clear action together
    // with the item.
    val addRuleIndex = settingsPage.items.size - 1
    settingsPage.addItem(
        ButtonItem(R.string.clear,
            ClearAllRulesAction(
                sitePath,
                activityRef,
                addRuleItem,
                settingsPage,
                addRuleIndex
            )
        )
    )
    // Captures the managed config as it stands after the transaction above.
    settingsPage.setOnDestroyCallback(SiteConfigSaveTask(siteConfig.element!!, addToBackStack, onDestroy, activityRef))

    // The add button stays hidden on this page; the action button hides only when the page is
    // pushed.
    activity.rightAddBtn.setHidden(true)
    activity.rightActionButton.setHidden(addToBackStack)

    if (addToBackStack) {
        activity.pushFragment(settingsPage)
    }
    return settingsPage

}
