/*
 * Settings screen for the user agent strings used in mobile and desktop modes, and for whether new
 * tabs open in desktop mode. Each mode has two index-aligned lists, one of display names and one
 * of UA strings. The current choice is found by matching the string stored in AppConfig against
 * the values list. Picking an option writes AppConfig, reapplies user agents to the tabs and
 * rebuilds the list. If Custom is chosen, the rebuilt list includes an editable field, and the
 * Save button commits that field and closes the screen.
 */
package alook.browser

import alook.browser.setting.OptionsItem
import alook.browser.setting.SettingBaseActivity
import alook.browser.setting.SettingsFragment
import alook.browser.setting.SwitchSettingItem
import alook.browser.setting.TextSettingItem
import alook.browser.tab.TabManager
import alook.browser.UiUtils.getAppString

class UserAgentSettingActivity : SettingBaseActivity() {
    /**
     * Entry i names value i. The last entry, Custom, has no value, because the values list is one
     * entry shorter, so any stored string that matches no preset falls to it.
     */
    private val mobileUserAgentNames = listOf(
        getAppString(R.string.default_str),
        "iPhone Safari",
        "iPad Safari",
        "Windows Phone",
        getAppString(R.string.symbian),
        getAppString(R.string.blackbeery),
        getAppString(R.string.android_emulator),
        getAppString(R.string.custom)
    )

    /**
     * Index 0 is null, so choosing Default stores null in AppConfig.mobileUserAgent.
     */
    private val mobileUserAgentValues = listOf(
        null,
        "Mozilla/5.0 (iPhone; CPU iPhone OS 13_2_3 like Mac OS X) AppleWebKit/537.36  (KHTML, like Gecko) Version/13.0 Mobile/15E148 Safari/537.36",
        "Mozilla/5.0 (iPad; CPU OS 13_2_3 like Mac OS X) AppleWebKit/537.36  (KHTML, like Gecko) Version/13.0 Mobile/13B14 Safari/537.36",
        "Mozilla/5.0 (compatible; MSIE 10.0; Windows Phone 8.0; Trident/6.0; IEMobile/10.0; ARM; Touch; NOKIA; Lumia 920)",
        "NokiaN97/21.1.107 (SymbianOS/9.4; Series60/5.0 Mozilla/5.0; Profile/MIDP-2.1 Configuration/CLDC-1.1) AppleWebkit/525 (KHTML, like Gecko) BrowserNG/7.1.4",
        "Mozilla/5.0 (BlackBerry; U; BlackBerry 9930; en-GB) AppleWebKit/534.11+ (KHTML, like Gecko) Version/7.1.0.163 Mobile Safari/534.11+",
        "Dalvik/2.1.0 (Linux; U; Android 6.0; NEM-AL10 Build/HONORNEM-AL10) iPhone/8.0"
    )

    /**
     * Maps the stored mobile UA to a name index. Null or empty gives 0 (Default), an exact match
     * with a value gives that value's index, and anything else gives the last index (Custom). For
     * example, a stored iPad string returns 2, while an edited string returns 7.
     */
    private fun findMobileUaIndex(): Int {
        val ua = AppConfig.mobileUserAgent?.takeUnless { it.isEmpty() } ?: return 0
        mobileUserAgentValues.forEachIndexed { index, value ->
            if (value == ua) {
                return index
            }
        }
        return mobileUserAgentNames.size - 1
    }

    /**
     * The custom string is kept under its own preference key, apart from AppConfig, so choosing
     * Custom again can restore it.
     */
    private fun saveMobileCustomUserAgent(ua: String?) {
        AppGlobals.putStringPref("mobileCustomUserAgent", ua)
    }

    private fun getMobileUserAgent(): String {
        val index = findMobileUaIndex()
        return mobileUserAgentNames[index]
    }

    /**
     * Reads the mobileCustomUserAgent preference, with AppConfig.defaultMobileUserAgent as the
     * fallback.
     */
    private fun getMobileCustomUserAgent(): String? {
        return AppGlobals.getStringPrefOr("mobileCustomUserAgent", AppConfig.defaultMobileUserAgent)
    }

    /**
     * Index 0, Linux Chrome, pairs with a null value, so it is the desktop choice shown when no
     * desktop UA is stored.
     */
    private val desktopUserAgentNames = listOf(
        "Linux Chrome",
        "Mac Chrome",
        "Win Chrome",
        "Mac Safari",
        "Firefox",
        "IE 6",
        "IE 11",
        getAppString(R.string.custom)
    )

    private val desktopUserAgentValues = listOf(
        null,
        "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_12_2) AppleWebKit/537.36  (KHTML, like Gecko) Chrome/96.0.4664.104 Safari/537.36",
        "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/96.0.4664.104 Safari/537.36",
        "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_12_6) AppleWebKit/537.36  (KHTML, like Gecko) Version/13.0 Safari/537.36",
        "Mozilla/5.0 (Macintosh; Intel Mac OS X 10.15; rv:109.0) Gecko/20100101 Firefox/109.0",
        "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1)",
        "Mozilla/5.0 (Windows NT 6.3; Win64, x64; Trident/7.0; rv:11.0) like Gecko"
    )

    /**
     * Same lookup as findMobileUaIndex, but over the desktop lists: null or empty gives 0, an
     * exact match gives its index, and anything else gives the last index (Custom).
     */
    private fun findDesktopUaIndex(): Int {
        val ua = AppConfig.desktopUserAgent?.takeUnless { it.isEmpty() } ?: return 0
        desktopUserAgentValues.forEachIndexed { index, value ->
            if (value == ua) {
                return index
            }
        }
        return desktopUserAgentNames.size - 1
    }

    private fun saveDesktopCustomUserAgent(ua: String?) {
        AppGlobals.putStringPref("desktopCustomUserAgent", ua)
    }

    private fun getDesktopUserAgent(): String {
        val index = findDesktopUaIndex()
        return desktopUserAgentNames[index]
    }

    /**
     * This fallback differs from the Mac Chrome value by one space before "(KHTML". So if Custom
     * is picked with no saved string, the lookup still lands on the Custom index.
     */
    private fun getDesktopCustomUserAgent(): String? {
        return AppGlobals.getStringPrefOr(
            "desktopCustomUserAgent",
            "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_12_2) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/96.0.4664.104 Safari/537.36"
        )
    }

    /**
     * Rebuilds every item from the current AppConfig state. Option callbacks call this again with
     * isUpdating true so the adapter refreshes, while the first build from createInitialFragment
     * skips the refresh.
     */
    private fun buildSettings(settingsFragment: SettingsFragment, isUpdating: Boolean) {
        settingsFragment.clearItems()
        // The Save listener captures these, so Save commits only the custom fields that exist in
        // this build.
        var mobileCustomItem: TextSettingItem? = null
        var desktopCustomItem: TextSettingItem? = null
        with(settingsFragment) {
            addHeader()
            addFooter()
            val mobileOptions = OptionsItem(
                R.string.mobile_user_agent,
                getMobileUserAgent(),
                mobileUserAgentNames.toList()
            ) {
                // The last index means Custom. It loads the saved custom string, because reading
                // values at that index would go past the end of the shorter list.
                val index = mobileUserAgentNames.indexOf(it)
                val ua = if (index == mobileUserAgentNames.size - 1) {
                    // Custom
                    getMobileCustomUserAgent()
                } else {
                    mobileUserAgentValues[index]
                }
                AppConfig.mobileUserAgent = ua
                TabManager.applyUserAgents()
                buildSettings(settingsFragment, true)
            }
            addItem(mobileOptions)

            // Compares display names, so the custom field appears whenever the stored UA matches
            // no preset.
            if (getMobileUserAgent() == getAppString(R.string.custom)) {
                mobileCustomItem = TextSettingItem(
                    R.string.custom_mobile_user_agent,
                    AppConfig.mobileUserAgent,
                    R.string.mobile_user_agent
                )
                addItem(mobileCustomItem!!)
            }
            addHeader()
            addFooter()
            val desktopOptions = OptionsItem(
                R.string.desktop_user_agent,
                getDesktopUserAgent(),
                desktopUserAgentNames.toList()
            ) {
                val index = desktopUserAgentNames.indexOf(it)
                val ua = if (index == desktopUserAgentNames.size - 1) {
                    // Custom
                    getDesktopCustomUserAgent()
                } else {
                    desktopUserAgentValues[index]
                }
                AppConfig.desktopUserAgent = ua
                TabManager.applyUserAgents()
                buildSettings(settingsFragment, true)
            }
            addItem(desktopOptions)

            if (getDesktopUserAgent() == getAppString(R.string.custom)) {
                desktopCustomItem = TextSettingItem(
                    R.string.custom_desktop_user_agent,
                    AppConfig.desktopUserAgent,
                    R.string.desktop_user_agent
                )
                addItem(desktopCustomItem!!)
            }
            // Save copies each custom field's text into AppConfig and its preference, reapplies
            // user agents and closes. A value that is not a String becomes null.
            rightActionButton.setText(R.string.save)
            rightActionButton.setOnClickListener {
                mobileCustomItem?.let {
                    val ua = it.value as? String
                    AppConfig.mobileUserAgent = ua
                    saveMobileCustomUserAgent(ua)
                }
                desktopCustomItem?.let {
                    val ua = it.value as? String
                    AppConfig.desktopUserAgent = ua
                    saveDesktopCustomUserAgent(ua)
                }
                TabManager.applyUserAgents()
                finish()
            }

            addHeader()
            addFooter()
            addItem(
                SwitchSettingItem(
                    R.string.open_new_tab_in_desktop,
                    AppConfig.openNewTabInDesktop
                ) {
                    AppConfig.openNewTabInDesktop = it as Boolean
                }
            )

            if (isUpdating) {
                refreshAdapter()
            }
        }
    }

    override fun createInitialFragment(): SettingsFragment {
        return SettingsFragment.newInstance(getAppString(R.string.user_agent)).apply {
            buildSettings(this, false)
        }
    }
}
