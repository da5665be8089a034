package alook.browser.misc

import alook.browser.AppGlobals
import alook.browser.R
import alook.browser.TourState
import alook.browser.adblock.AdblockManager
import alook.browser.homepage.HomepageFragment
import alook.browser.search.SearchEngines2
import alook.browser.toUri
import alook.browser.widget.alertWithTitle
import android.app.Activity
import android.content.Intent
import java.util.Random
import okhttp3.OkHttpClient
import okhttp3.Request
import org.jetbrains.anko.runOnUiThread

// -- Local / device state ---------------------------------------------------

/** App version recorded as installed (pref key: "installVersion"). */
var installVersion: String = AppGlobals.getStringPref("installVersion")
    set(value) {
        field = value
        AppGlobals.putStringPref("installVersion", value)
    }

/** True once the banner close button has been clicked. */
var hasClickCloseBanner: Boolean = AppGlobals.getBooleanPrefOr("hasClickCloseBanner", false)
    set(value) {
        field = value
        AppGlobals.putBooleanPref("hasClickCloseBanner", value)
    }

/** CSS class of the banner's close button (config key "BaiduBannerClose"). */
var bannerCloseClass: String = AppGlobals.getStringPref("bannerCloseClass")
    set(value) {
        field = value
        AppGlobals.putStringPref("bannerCloseClass", value)
    }

/** CSS selector for the banner element (config key "BaiduBannerSelector"). */
var bannerSelector: String = AppGlobals.getStringPref("bannerSelector")
    set(value) {
        field = value
        AppGlobals.putStringPref("bannerSelector", value)
    }

/** True once the "show more" button has been clicked. */
var hasClickShowMore: Boolean = AppGlobals.getBooleanPref("hasClickShowMore")
    set(value) {
        field = value
        AppGlobals.putBooleanPref("hasClickShowMore", value)
    }

/** True when the next click should be confirmed. */
var baiduNextClickConfirm: Boolean = AppGlobals.getBooleanPref("baiduNextClickConfirm")
    set(value) {
        field = value
        AppGlobals.putBooleanPref("baiduNextClickConfirm", value)
    }

/** CSS selector for the pop-up confirm button (config key "BaiduConfirmButton"). */
var baiduConfirmButtonSelector: String = AppGlobals.getStringPrefOr("baiduConfirmButtonSelector", ".popup-lead-confirm")
    set(value) {
        field = value
        AppGlobals.putStringPref("baiduConfirmButtonSelector", value)
    }

/** CSS selector from config key "BaiduShowMore". */
var showMoreSelector: String = AppGlobals.getStringPref("showMoreSelector")
    set(value) {
        field = value
        AppGlobals.putStringPref("showMoreSelector", value)
    }

/** CSS selector for the "show more" button (config key "BaiduShowMoreButton"). */
var showMoreButtonSelector: String = AppGlobals.getStringPref("showMoreButtonSelector")
    set(value) {
        field = value
        AppGlobals.putStringPref("showMoreButtonSelector", value)
    }

/** CSS selector for the "cancel" button (config key "BaiduCancelButton"). */
var cancelButtonSelector: String = AppGlobals.getStringPref("cancelButtonSelector")
    set(value) {
        field = value
        AppGlobals.putStringPref("cancelButtonSelector", value)
    }

/** CSS selector for the pop-up container (config key "BaiduPopUp"). */
var popUpSelector: String = AppGlobals.getStringPref("popUpSelector")
    set(value) {
        field = value
        AppGlobals.putStringPref("popUpSelector", value)
    }

// -- Remote config sets (persisted with individual keys) --------------------

/** Hosts from config key "VideoWaitForPlayEvent". Pref key: "videoWaitForPlayEventHosts". */
var videoWaitForPlayEventHosts: Set<String> = AppGlobals.defaultPrefs.getStringSet("videoWaitForPlayEventHosts", emptySet<String>())!!
    set(value) {
        field = value
        AppGlobals.putStringSet2("videoWaitForPlayEventHosts", value)
    }

/** Hosts from config key "VideoDesktopAlert". Pref key: "videoDesktopAlertHosts". */
var videoDesktopAlertHosts: Set<String> = AppGlobals.defaultPrefs.getStringSet("videoDesktopAlertHosts", emptySet<String>())!!
    set(value) {
        field = value
        AppGlobals.putStringSet2("videoDesktopAlertHosts", value)
    }

/** Hosts blacklisted by the remote config. Pref key: "configBlacklist". */
var configBlacklist: Set<String> = AppGlobals.defaultPrefs.getStringSet("configBlacklist", emptySet<String>())!!
    set(value) {
        field = value
        AppGlobals.putStringSet2("configBlacklist", value)
    }

/** Hosts whose URLs should be opened in a new tab. Pref key: "hostOpenInNewTab". */
var hostOpenInNewTab: Set<String> = AppGlobals.defaultPrefs.getStringSet("hostOpenInNewTab", emptySet<String>())!!
    set(value) {
        field = value
        AppGlobals.putStringSet2("hostOpenInNewTab", value)
    }

/** Hosts where the video desktop-site alert is suppressed. Pref key: "videoDesktopNotRemindHosts". */
var videoDesktopNotRemindHosts: Set<String> = AppGlobals.defaultPrefs.getStringSet("videoDesktopNotRemindHosts", LinkedHashSet())!!
    set(value) {
        field = value
        AppGlobals.putStringSet2("videoDesktopNotRemindHosts", value)
    }

/** Hosts where dark mode should be disabled. Pref key: "hostDisableDark". */
var hostDisableDark: Set<String> = AppGlobals.defaultPrefs.getStringSet("hostDisableDark", emptySet<String>())!!
    set(value) {
        field = value
        AppGlobals.putStringSet2("hostDisableDark", value)
    }

/** Hosts where frame floating should be disabled. Pref key: "hostDisableFrameFloating". */
var hostDisableFrameFloating: Set<String> = AppGlobals.defaultPrefs.getStringSet("hostDisableFrameFloating", emptySet<String>())!!
    set(value) {
        field = value
        AppGlobals.putStringSet2("hostDisableFrameFloating", value)
    }

// -- Internal remote config state (not persisted) ---------------------------

/** Newer app version announced by the remote config, set during config check. */
var pendingVersion: Float? = null
    /**
     * Only handleVersionUpdate assigns this.
     */
    private set

/** Download URL for [pendingVersion]. */
var updateUrl: String? = null
    private set

/** Update dialogs are only shown for remote versions newer than this (pref key: "cacheUpdateVersion"). */
val cacheUpdateVersion: Float
    get() = AppGlobals.defaultPrefs.getFloat("cacheUpdateVersion", 0.0f)

private val lastNoticeTitle: String
    get() = AppGlobals.getStringPref("lastNoticeTitle")

/** Persists the last-shown remote notice title so it is not shown again on next launch. */
internal fun setLastNoticeTitle(title: String) {
    AppGlobals.putStringPref("lastNoticeTitle", title)
}

internal val localConfigVersion: Int
    get() = AppGlobals.getIntPref("localConfigVersion", 0)

internal fun setLocalConfigVersion(version: Int) {
    AppGlobals.putIntPref("localConfigVersion", version)
}

// -- Video disable rules ----------------------------------------------------

/**
 * Raw string from config.
 *
 * Format is `host:type` pairs separated by `;`.
 */
var videoDisableHostConfig: String
    get() = AppGlobals.getStringPref("videoDisableHostConfig")
    set(value) {
        AppGlobals.putStringPref("videoDisableHostConfig", value)
        // The map is rebuilt on every assignment so isVideoDisabledForHost sees the new rules at
        // once. The getter always reads back the pref.
        videoDisableHostMap = parseHostRules(value)
    }

/** Parses rules like "host1:type1;host2:type2" from config string, defaulting type to 0 when absent. */
private fun parseHostRules(raw: String): Map<String, Int> =
    HashMap<String, Int>().also { result ->
        raw.split(";").filter { it.isNotEmpty() }.forEach { entry ->
            val parts = entry.split(":")
            // An empty host part is skipped because an empty key would be contained in every host.
            // An entry whose type is empty or non-numeric is skipped. In "a:1:x", only
            // parts[1] is read.
            if (parts[0].isNotEmpty()) {
                (if (parts.size > 1) parts[1].toIntOrNull() else 0)?.let { result[parts[0]] = it }
            }
        }
    }

/**
 * Built from the stored pref when the file is loaded, so rules from the last applied config work
 * before any new fetch.
 */
private var videoDisableHostMap = parseHostRules(videoDisableHostConfig)

// -- Remote config fetch & apply --------------------------------------------

/**
 * Opens the store page of [id] (or of this app when null) in a chooser.
 * Errors are shown in an alert.
 */
fun Activity.openMarket(id: String? = null) {
    try {
        val uri = "market://details?id=${id ?: AppGlobals.packageName}".toUri()
        val intent = Intent(Intent.ACTION_VIEW, uri)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(Intent.createChooser(intent, getString(R.string.open_in_)))
    } catch (e: Exception) {
        // Any failure to build or start the chooser intent is reported in an alert instead of
        // propagating.
        alertWithTitle(e.localizedMessage, init = OkAlertBuilder)
    }
}

// -- Public query helpers ---------------------------------------------------

fun isDarkDisabledHost(host: String?): Boolean =
    containsHostMatch(host, hostDisableDark)

/**
 * Returns true if [url] contains any entry from [set] as a substring.
 */
fun containsHostMatch(url: String?, set: Set<String>): Boolean {
    // A null or empty url, or an empty set, gives false. Matching is by substring, so "a.com" also
    // matches "ba.com.cn".
    if (url != null && url.isNotEmpty()) {
        for (host in set) {
            if (url.contains(host)) return true
        }
    }
    return false
}

/**
 * Returns true if the rule of the last configured key contained in [host] applies.
 *
 * Rule types:
 * - `0` – always applies.
 * - `1` – applies when [isVideoUrlWhitelisted] is false.
 * - `2` – applies when [isVideoUrlWhitelisted] is true.
 */
fun isVideoDisabledForHost(host: String, isVideoUrlWhitelisted: Boolean): Boolean {
    var type = -1
    // When several configured keys are substrings of host, the last one seen wins, and HashMap
    // iteration order is unspecified. With keys "v.com" (type 1) and "m.v.com" (type 0), the
    // result for "m.v.com" depends on that order. If no key matches, type stays -1 and the result
    // is false.
    for (key in videoDisableHostMap.keys) {
        if (host.contains(key)) {
            type = videoDisableHostMap.getValue(key)
        }
    }
    return when {
        type == 0 -> true
        type == 1 && !isVideoUrlWhitelisted -> true
        type == 2 && isVideoUrlWhitelisted -> true
        else -> false
    }
}

/** Returns true when the running app version is more than 0.1 ahead of [installVersion]. */
fun hasNewerVersion(): Boolean {
    // A missing or non-numeric version counts as 0. Installed "2.3" and running "2.5" give 0.2 >
    // 0.1, so this is true. Float rounding makes a difference of exactly 0.1 unreliable.
    val installed = installVersion.toFloatOrNull() ?: 0f
    val current = AppGlobals.appVersionName.toFloatOrNull() ?: 0f
    return current - installed > 0.1f
}

/**
 * Parses the `key==value` lines of the config text and applies each setting.
 * The remaining work on the parsed map is run on the UI thread.
 */
internal fun applyConfigText(text: String) {
    val linesArray = text.split("\n")
    val parsed = LinkedHashMap<String, String>()
    for (line in linesArray) {
        // limit = 2 keeps any further "==" in the value. "a==b==c" gives key "a" and value "b==c".
        // Lines without "==" are ignored.
        val lineParts = line.split("==", limit = 2)
        if (lineParts.size != 2) continue
        val key = lineParts[0].trim()
        val value = lineParts[1].trim()
        // Blank keys and values are dropped, so a key with an empty value falls back to the
        // defaults used below, the same as a missing key.
        if (key.isNotEmpty() && value.isNotEmpty()) parsed[key] = value
    }

    // An absent AllSite key passes "", replacing any previous rule.
    ElementHidingRules.setAllSiteRule(parsed["AllSite"] ?: "")

    // toInt() throws on a non-numeric value, which stops every setting after this one from being
    // applied.
    intrusiveAdsLimit = (parsed["AdLimitWidthHeight"] ?: "60").toInt()
    zIndexAdsLimit = (parsed["zIndexLimit"] ?: "0").toInt()
    childrenCountLimit = (parsed["AdChildrenCountLimit"] ?: "60").toInt()
    exceptClassOrId = parsed["AdExceptClassOrId"] ?: ""
    exceptHost = parsed["AdExceptHost"] ?: ""

    videoDisableHostConfig = parsed["VideoDisableHosts"] ?: ""
    videoDesktopAlertHosts =
        (parsed["VideoDesktopAlert"] ?: "").split(";").filter { it.isNotEmpty() }.toSet()
    videoWaitForPlayEventHosts =
        (parsed["VideoWaitForPlayEvent"] ?: "").split(";").filter { it.isNotEmpty() }.toSet()

    hostOpenInNewTab =
        (parsed["HostOpenInNewTab"] ?: "").split(";").filter { it.isNotEmpty() }.toSet()

    hostDisableDark =
        (parsed["DisableDark"] ?: "").split(";").filter { it.isNotEmpty() }.toSet()

    hostDisableFrameFloating =
        (parsed["DisableFrameFloating"] ?: "").split(";").filter { it.isNotEmpty() }.toSet()

    configBlacklist =
        (parsed["Blacklist"] ?: "").split(";").filter { it.isNotEmpty() }.toSet()

    // A missing key stores "" and clears the previous selector, unlike BaiduConfirmButton below,
    // which keeps its previous or built-in value.
    bannerCloseClass = parsed["BaiduBannerClose"] ?: ""
    bannerSelector = parsed["BaiduBannerSelector"] ?: ""
    showMoreButtonSelector = parsed["BaiduShowMoreButton"] ?: ""
    cancelButtonSelector = parsed["BaiduCancelButton"] ?: ""
    showMoreSelector = parsed["BaiduShowMore"] ?: ""
    popUpSelector = parsed["BaiduPopUp"] ?: ""
    parsed["BaiduConfirmButton"]?.let { if (it.isNotEmpty()) baiduConfirmButtonSelector = it }

    // BaiduModify is enabled only by "1", while BaiduBox stays enabled unless it is exactly "0",
    // including when absent.
    SearchEngines2.baiduModify = parsed["BaiduModify"] == "1"
    SearchEngines2.baiduBoxProcess = parsed["BaiduBox"] != "0"

    (parsed["ABaiduIDs"] ?: "").split(",").filter { it.isNotEmpty() }.takeIf { it.isNotEmpty() }
        ?.let { SearchEngines2.baiduIds = it }
    (parsed["AURLBaiduIDs"] ?: "").split(",").filter { it.isNotEmpty() }.takeIf { it.isNotEmpty() }
        ?.let { SearchEngines2.urlBaiduIds = it }
    parsed["baiduWWWId"]?.let { if (it.isNotEmpty()) SearchEngines2.urlBaiduWWWId = it }
    parsed["SogouID"]?.let { if (it.isNotEmpty()) SearchEngines2.sogouId = it }
    parsed["ShenmaID"]?.let { if (it.isNotEmpty()) SearchEngines2.shenmaId = it }
    parsed["ToutiaoID"]?.let { if (it.isNotEmpty()) SearchEngines2.toutiaoId = it }
    parsed["ToutiaoSource"]?.let { if (it.isNotEmpty()) SearchEngines2.toutiaoSource = it }

    AdblockManager.baseUrl = parsed["ABPConfigUrl"] ?: ""
    // The defaults differ: "1" for HidingVersion and "0" for AutoVersion.
    ElementHidingRules.checkOnlineVersion(parsed["HidingVersion"] ?: "1")
    AutoClickConfig.checkOnlineVersion(parsed["AutoVersion"] ?: "0")

    HomepageFragment.setSiteVersion(parsed["SiteVersion"])
    // Runs after every preference above has been written, so the UI-thread action sees the new
    // values.
    AppGlobals.appContext.runOnUiThread(ApplyRulesAction(parsed))
}

/** Stores [version] so the update dialog is not shown again for it. */
fun saveCacheUpdateVersion(version: Float) {
    // apply() writes asynchronously. The in-memory prefs show the new value immediately.
    AppGlobals.defaultPrefs.edit().putFloat("cacheUpdateVersion", version).apply()
}

/**
 * Posts a config-loaded event, hands the config to [TourState] and,
 * unless it reports a tour, checks for version updates.
 */
internal fun processConfig(parsed: Map<String, String>) {
    AppGlobals.appEventBus.post(ConfigLoadedEvent())
    TourState.loadTourUrls(parsed)
    // While a tour is shown, neither the update dialog nor the remote notice is considered.
    if (TourState.showTour()) return
    handleVersionUpdate(parsed)
}

/** Displays the auto-update prompt dialog on the given [activity]. */
fun showUpdateDialog(
    activity: Activity?, version: Float, updateUrl: String, message: String, isSuperUpdate: Boolean
) {
    // With no activity, the dialog is skipped silently.
    if (activity != null) {
        activity.alertWithTitle(
            message, AppGlobals.appContext.getString(R.string.version_update),
            UpdateAlertBuilder(
                isSuperUpdate, updateUrl, activity, version
            )
        )
    }
}

/** Settings: where the remote config and the rule files are fetched from (tests point them at a local server). */
var configBaseUrl = "https://cdn.example/"
var rulesBaseUrl = "https://files.example/"

/** Fetches BrowserConfig.txt asynchronously; the response is handled by [ConfigFileCallback]. */
internal fun fetchBrowserConfig(showHint: Boolean, configVersion: Int) {
    // The random query value makes each URL distinct, so a cache keyed on the URL cannot return an
    // earlier copy. Math.abs of Int.MIN_VALUE stays negative, which still forms a valid URL.
    OkHttpClient().newCall(
        Request.Builder()
            .url(
                String.format(
                    configBaseUrl + "BrowserConfig.txt?v=%d",
                    Math.abs(Random().nextInt())
                )
            )
            .build()
    ).enqueue(ConfigFileCallback(showHint, configVersion))
}

/** Fetches the remote ConfigVersion.txt; the response is handled by [VersionCheckCallback]. */
fun requestConfigVersion(showHint: Boolean) {
    OkHttpClient().newCall(
        Request.Builder()
            .url(
                String.format(
                    configBaseUrl + "ConfigVersion.txt?v=%d",
                    Math.abs(Random().nextInt())
                )
            )
            .build()
    ).enqueue(VersionCheckCallback(showHint))
}

/** Path to ConfigVersion.txt in the app data directory. */
internal val configVersionUrl: String
    get() = AppGlobals.appDataPath + "/ConfigVersion.txt"

/** Shows an update dialog or a remote notice based on current version vs remote version. */
private fun handleVersionUpdate(parsed: Map<String, String>) {
    // Unlike hasNewerVersion, a non-numeric versionName throws here rather than counting as 0.
    val currentVersion = AppGlobals.appVersionName.toFloat()
    val versionStr = parsed["AVersion"] ?: "0"
    val remoteVersion = versionStr.toFloat()
    // testMode selects the non-EN keys. Otherwise the EN variants are read.
    val downloadUrl = parsed[if (AppGlobals.testMode) "AUpdateURL" else "AUpdateURLEN"] ?: ""
    val superUpdateVersion = (parsed["AUnderVersion"] ?: "0").toFloat()
    val updateHint = parsed[if (AppGlobals.testMode) "AUpdateHint" else "AUpdateHintEN"] ?: ""
    val lastDialogVersion = cacheUpdateVersion

    // The 0.01 margin absorbs float rounding. With current 2.3, remote 2.5 sets pendingVersion and
    // 2.305 does not. The value is never cleared when the remote is not newer.
    if (remoteVersion.toDouble() > currentVersion + 0.01) {
        pendingVersion = remoteVersion
        updateUrl = downloadUrl
    }

    // A super update (AUnderVersion above current) ignores cacheUpdateVersion and is always shown.
    // A normal update is shown only if remote exceeds the last dismissed version by more than
    // 0.01.
    if (superUpdateVersion > currentVersion
        || (remoteVersion.toDouble() > currentVersion + 0.01
                && lastDialogVersion + 0.01 < remoteVersion.toDouble())
    ) {
        // Show mandatory or new-version update dialog
        val hintMsg = updateHint.ifEmpty {
            // An empty hint falls back to the localized message with the remote version string,
            // for example "2.5".
            AppGlobals.appContext.getString(R.string.new_version_release_hint, versionStr)
        }
        showUpdateDialog(
            AppGlobals.currentActivity,
            remoteVersion,
            downloadUrl,
            hintMsg,
            superUpdateVersion > currentVersion
        )
        // When an update dialog is shown, the notice is not shown in the same run.
        return
    }

    // Show the remote notice if its title changed since last seen
    val noticeTitle =
        parsed[if (AppGlobals.testMode) "ANoticeTitle" else "ANoticeTitleEN"] ?: ""
    val btTitle =
        parsed[if (AppGlobals.testMode) "ANotice" else "ANoticeEN"] ?: ""
    val btUrl =
        parsed[if (AppGlobals.testMode) "ANoticeUrl" else "ANoticeUrlEN"] ?: ""
    val btOnce = parsed["ANoticeRemindOnce"] == "1"

    // The notice appears only when its title is non-empty and differs from the stored
    // lastNoticeTitle.
    if (noticeTitle != lastNoticeTitle && noticeTitle.isNotEmpty()) {
        // With no current activity, nothing is shown and the method ends.
        val activity = AppGlobals.currentActivity ?: return
        activity.alertWithTitle(
            btTitle, noticeTitle,
            MessageAlertBuilder(btUrl, btOnce, noticeTitle)
        )
        return
    }

    // The not-rate version list is split but its result is not used
    (parsed["ANotRateVersion"] ?: "").split(";")
}
