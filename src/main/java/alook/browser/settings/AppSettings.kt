/*
 * Holds the browser's user settings in one singleton. Most values live in the shared preference
 * store reached through AppGlobals, and per-site zoom lives in a separate "zoom_config" store
 * keyed by host. Settings take three shapes: computed properties that read the store on every
 * access, properties whose backing field loads once at object initialization and is written
 * through by its setter, and @JvmField fields paired with a setX method that updates the field and
 * then persists it. Some writes have side effects: they clear the JsExtension cache or push the
 * no-image state to ShieldsConfig.
 */
package alook.browser.settings

import alook.browser.AppGlobals
import alook.browser.DarkModeManager
import alook.browser.ebook.ChineseConversion
import alook.browser.isPackageInstalled
import alook.browser.model.JsExtension
import com.shuyu.gsyvideoplayer.utils.NetworkUtils
import com.torbelix.xwalk.refactor.ShieldsConfig
import java.io.File
import android.content.Context
import android.content.SharedPreferences

@Suppress("RedundantVisibilityModifier")
public object AppSettings {
    /**
     * These are the stored values of noImageModeLevel; isNoImageModeOn treats any value other than
     * Off or On the same way it treats Auto.
     */
    public const val NoImageModeAuto: Int = 2
    public const val NoImageModeOff: Int = 0
    public const val NoImageModeOn: Int = 1
    public const val RefreshRateLimit: Int = 69

    /**
     * These preference keys are persisted, so renaming a value loses what users have already
     * stored under it.
     */
    private const val CLEAR_CACHES_KEY: String = "clearCaches"
    private const val CLEAR_COOKIES_KEY: String = "clearCookies"
    private const val CLEAR_ACCOUNT_AND_PASSWORD_KEY: String = "clearAccountAndPassword"
    private const val CLEAR_HISTORY_KEY: String = "clearHistory"
    private const val CLEAR_SEARCH_HISTORY_KEY: String = "clearSearchHistory"
    private const val SHOW_MIDDLE_SEARCH_BAR_KEY: String = "isShowMiddleSearchBar"
    private const val LOGO_FILE_NAME_KEY: String = "logoFileName"

    /**
     * Read on every access, so a name saved through setLogoFileName takes effect at once in
     * logoFile and existingLogoFile.
     */
    private val logoFileName: String get() = AppGlobals.getStringPref(LOGO_FILE_NAME_KEY)

    /**
     * Read from and written to the store on each access, with no in-memory copy to keep in step.
     */
    @JvmStatic
    public var videoDownloader: String
        get() = AppGlobals.getStringPref("videoDownloader")
        set(value) = AppGlobals.putStringPref("videoDownloader", value)

    @JvmStatic
    public var defaultThirdPartyDownloader: String
        get() = AppGlobals.getStringPref("defaultThirdPartyDownloader")
        set(value) = AppGlobals.putStringPref("defaultThirdPartyDownloader", value)

    /**
     * Public entry points for the clear-data and middle-search-bar flags; each forwards to a
     * private save helper, and the matching is-properties further down read back through private
     * read helpers that carry the defaults.
     */
    @JvmStatic
    public fun setLogoFileName(value: String?) {
        saveLogoFileName(value)
    }

    @JvmStatic
    public fun setClearAccountAndPassword(value: Boolean) {
        saveClearAccountAndPassword(value)
    }

    @JvmStatic
    public fun setClearCaches(value: Boolean) {
        saveClearCaches(value)
    }

    @JvmStatic
    public fun setClearCookies(value: Boolean) {
        saveClearCookies(value)
    }

    @JvmStatic
    public fun setClearHistory(value: Boolean) {
        saveClearHistory(value)
    }

    @JvmStatic
    public fun setClearSearchHistory(value: Boolean) {
        saveClearSearchHistory(value)
    }

    @JvmStatic
    public fun setShowMiddleSearchBar(value: Boolean) {
        saveShowMiddleSearchBar(value)
    }

    private fun saveClearAccountAndPassword(value: Boolean) {
        AppGlobals.putBooleanPref(CLEAR_ACCOUNT_AND_PASSWORD_KEY, value)
    }

    /**
     * Defaults to false, as cookies do, while caches, history and search history default to true.
     */
    private fun readClearAccountAndPassword(): Boolean {
        return AppGlobals.getBooleanPrefOr(CLEAR_ACCOUNT_AND_PASSWORD_KEY, false)
    }

    private fun saveClearCaches(value: Boolean) {
        AppGlobals.putBooleanPref(CLEAR_CACHES_KEY, value)
    }

    private fun readClearCaches(): Boolean {
        return AppGlobals.getBooleanPrefOr(CLEAR_CACHES_KEY, true)
    }

    private fun saveClearCookies(value: Boolean) {
        AppGlobals.putBooleanPref(CLEAR_COOKIES_KEY, value)
    }

    private fun readClearCookies(): Boolean {
        return AppGlobals.getBooleanPrefOr(CLEAR_COOKIES_KEY, false)
    }

    private fun saveClearHistory(value: Boolean) {
        AppGlobals.putBooleanPref(CLEAR_HISTORY_KEY, value)
    }

    private fun readClearHistory(): Boolean {
        return AppGlobals.getBooleanPrefOr(CLEAR_HISTORY_KEY, true)
    }

    private fun saveClearSearchHistory(value: Boolean) {
        AppGlobals.putBooleanPref(CLEAR_SEARCH_HISTORY_KEY, value)
    }

    private fun readClearSearchHistory(): Boolean {
        return AppGlobals.getBooleanPrefOr(CLEAR_SEARCH_HISTORY_KEY, true)
    }

    /**
     * Builds the logo path under appDataDir without checking that the file exists; an empty stored
     * name means no logo and yields null.
     */
    private fun resolveLogoFile(): File? {
        val fileName = logoFileName
        if (fileName.isEmpty()) {
            return null
        }
        return File(AppGlobals.appDataDir, fileName)
    }

    private fun saveLogoFileName(value: String?) {
        AppGlobals.putStringPref(LOGO_FILE_NAME_KEY, value)
    }

    private fun saveShowMiddleSearchBar(value: Boolean) {
        AppGlobals.putBooleanPref(SHOW_MIDDLE_SEARCH_BAR_KEY, value)
    }

    /**
     * Until a value is saved, the default follows AppGlobals.incognito at the moment of the read,
     * so the result can change with that flag.
     */
    private fun readShowMiddleSearchBar(): Boolean {
        return AppGlobals.getBooleanPrefOr(SHOW_MIDDLE_SEARCH_BAR_KEY, AppGlobals.incognito)
    }

    /**
     * Returns only the listed downloader apps whose package is installed, in table order; the list
     * is empty when none are installed.
     */
    @JvmStatic
    public fun getDownloaderApps(): List<Array<String>> {
        // Each row holds a package name, two class names in that package and a display label; only
        // index 0 is checked here.
        val defaultApps = arrayOf(
            arrayOf("com.flash.download", "com.example.dwd.myapplication.activity.MainActivity", "com.example.dwd.myapplication.activity.AddDownloadActivity", "闪电"),
            arrayOf("com.dv.adm.pay", "com.dv.get.Main", "com.dv.adm.pay.AEditor", "ADM+"),
            arrayOf("com.dv.adm", "com.dv.get.Main", "com.dv.adm.AEditor", "ADM"),
            arrayOf("idm.internet.download.manager.plus", "idm.internet.download.manager.MainActivity", "idm.internet.download.manager.Downloader", "IDM+"),
            arrayOf("idm.internet.download.manager", "idm.internet.download.manager.MainActivity", "idm.internet.download.manager.Downloader", "IDM"),
            arrayOf("com.vanda_adm.vanda", "com.vanda_adm.vanda.MainActivity", "com.vanda_adm.vanda.ClipActivity", "QKADM")
        )

        val result = mutableListOf<Array<String>>()
        for (app in defaultApps) {
            // The install check runs on every call, so the result reflects the packages present
            // now rather than a cached snapshot.
            if (AppGlobals.appContext.isPackageInstalled(app[0])) {
                result.add(app)
            }
        }
        return result
    }

    /**
     * A plain field with no persistence. isSearchAtBottom and isShowHistoryOnSearchStart read it
     * at call time, while isSwipeUpHome reads it only once, when its backing field initializes.
     */
    @JvmField
    public var isTabletLayout: Boolean = false

    /**
     * Zoom percentages mapped to their scale values.
     */
    @JvmStatic
    public val zoomScales: Map<Int, Double> = linkedMapOf(
        50 to 0.90,
        60 to 0.92,
        70 to 0.94,
        80 to 0.96,
        85 to 0.97,
        90 to 0.98,
        95 to 0.99,
        100 to 1.00,
        105 to 1.01,
        110 to 1.02,
        115 to 1.03,
        125 to 1.05,
        150 to 1.10,
        175 to 1.15,
        200 to 1.20,
        250 to 1.25,
        300 to 1.30,
    )

    /**
     * Returns a percentage: 100 when the host is null or empty, when nothing is stored, or when a
     * stored value is 0; after setSiteZoom(host, 125) the same host reads back 125. In the
     * zoomScales table above, from 50 to 200 the scale is 1 + (percent − 100) / 500, so 150 gives
     * 1.10, while 250 and 300 give 1.25 and 1.30.
     */
    @JvmStatic
    public fun getSiteZoom(host: String?): Int {
        if (host.isNullOrEmpty()) return 100
        return preferences.getInt(host, 0).takeIf { it != 0 } ?: 100
    }

    @JvmStatic
    public fun setSiteZoom(host: String, value: Int) {
        val editor = preferences.edit()
        // Saving 100 removes the key instead of storing it, because getSiteZoom already falls back
        // to 100; the store therefore holds only hosts with a non-default zoom.
        if (value == 100) editor.remove(host) else editor.putInt(host, value)
        // apply updates the in-memory map at once and writes to disk in the background, so an
        // immediate getSiteZoom already sees the new value.
        editor.apply()
    }

    @JvmField
    public var isStorageReady: Boolean = false

    private const val DISABLED_JS_EXTENSIONS = "disableJSExtensions"
    private const val WALLPAPER_FILE_NAME = "wallpaper.jpg"

    /**
     * Reads the current set, adds or removes the uuid, then assigns the set back so that the
     * disabledJsExtensions setter runs. Changing the set without that assignment would neither
     * persist it nor clear the JsExtension cache. Adding a uuid already present, or removing one
     * that is absent, leaves the contents unchanged but still saves.
     */
    @JvmStatic
    public fun setJsExtensionEnabled(uuid: String, enable: Boolean) {
        val disabled = disabledJsExtensions
        if (enable) {
            disabled.remove(uuid)
        } else {
            disabled.add(uuid)
        }
        disabledJsExtensions = disabled
    }

    /**
     * Loaded once at initialization from the default store, falling back to an empty set when the
     * key is absent.
     */
    @JvmStatic
    public var disabledJsExtensions: MutableSet<String> =
        AppGlobals.defaultPrefs.getStringSet(DISABLED_JS_EXTENSIONS, LinkedHashSet())!!
        set(value) {
            // The field is replaced before the cache is cleared, so anything read after the clear
            // already sees the new set; persisting comes last.
            field = value
            JsExtension.clearCache()
            AppGlobals.putStringSet2(DISABLED_JS_EXTENSIONS, value)
        }

    /**
     * Defaults to 3 when never stored; the setter keeps the cached field and the store in step.
     */
    @JvmStatic
    public var bookmarkCornerRadius: Int = AppGlobals.getIntPref("bookmarkCornerRadius", 3)
        set(value) {
            field = value
            AppGlobals.putIntPref("bookmarkCornerRadius", value)
        }

    @JvmStatic
    public var isWhiteIconTextForWallpaper: Boolean = AppGlobals.getBooleanPrefOr("isWhiteIconTextForWallpaper", true)
        set(value) {
            field = value
            AppGlobals.putBooleanPref("isWhiteIconTextForWallpaper", value)
        }

    @JvmStatic
    public var isDisableWebTheme: Boolean = AppGlobals.getBooleanPrefOr("isDisableWebTheme", true)
        set(value) {
            field = value
            AppGlobals.putBooleanPref("isDisableWebTheme", value)
        }

    /**
     * Depends on the wallpaperFile field rather than on the disk, so code that saves or deletes
     * the image must also update wallpaperFile before this can change.
     */
    @JvmStatic
    public val hasWallpaper: Boolean get() = wallpaperFile != null

    /**
     * False whenever dark mode is active, even when a wallpaper is saved.
     */
    @JvmStatic
    public val isWallpaperActive: Boolean
        get() = !DarkModeManager.isDarkActive() && hasWallpaper

    /**
     * Set once at initialization to the saved wallpaper or to null; nothing here refreshes it
     * afterward.
     */
    @JvmField
    public var wallpaperFile: File? = existingWallpaperFile()

    /**
     * Always the fixed wallpaper path, whether or not the file exists, which makes it the target
     * for writing a new image.
     */
    @JvmStatic
    public val wallpaperImageFile: File
        get() = defaultWallpaperFile()

    /**
     * May point to a missing file; existingLogoFile adds the exists check.
     */
    @JvmStatic
    public val logoFile: File? get() = resolveLogoFile()

    @JvmStatic
    public val existingLogoFile: File?
        get() {
            val file = resolveLogoFile()
            return file?.takeIf(File::exists)
        }

    private fun defaultWallpaperFile(): File {
        return File(AppGlobals.appDataDir, WALLPAPER_FILE_NAME)
    }

    // The wallpaper file, or null when none has been saved yet.
    private fun existingWallpaperFile(): File? {
        val file = defaultWallpaperFile()
        return if (!file.exists()) null else file
    }

    @JvmField
    public var isSwipeBackAnyWhere: Boolean = AppGlobals.getBooleanPrefOr("isSwipeBackAnyWhere", true)

    @JvmStatic
    public fun setSwipeBackAnyWhere(value: Boolean) {
        isSwipeBackAnyWhere = value
        AppGlobals.putBooleanPref("isSwipeBackAnyWhere", value)
    }

    /**
     * Stored under "userSetHomePage" and empty when never set; the key differs from the field
     * name, so a rename must keep the key.
     */
    @JvmField
    public var userHomePage: String = AppGlobals.getStringPrefOr("userSetHomePage", "")

    @JvmStatic
    public fun setUserHomePage(value: String) {
        userHomePage = value
        AppGlobals.putStringPref("userSetHomePage", value)
    }

    @JvmField
    public var isDisableAccessClipboard: Boolean = AppGlobals.getBooleanPref("isDisableAccessClipboard")

    @JvmStatic
    public fun setDisableAccessClipboard(value: Boolean) {
        isDisableAccessClipboard = value
        AppGlobals.putBooleanPref("isDisableAccessClipboard", value)
    }

    /**
     * Persisted under "isShowTopTabsEventOneTab", which differs from the field name.
     */
    @JvmField
    public var isShowTopTabsOneTab: Boolean = AppGlobals.getBooleanPref("isShowTopTabsEventOneTab")

    @JvmStatic
    public fun setShowTopTabsOneTab(value: Boolean) {
        isShowTopTabsOneTab = value
        AppGlobals.putBooleanPref("isShowTopTabsEventOneTab", value)
    }

    @JvmField
    public var isPreferNextPage: Boolean = AppGlobals.getBooleanPref("isPreferNextPage")

    @JvmStatic
    public fun setPreferNextPage(value: Boolean) {
        isPreferNextPage = value
        AppGlobals.putBooleanPref("isPreferNextPage", value)
    }

    /**
     * Holds -1 when nothing has been stored; kept under "screenRefreshRate1".
     */
    @JvmField
    public var screenRefreshRate: Int = AppGlobals.getIntPref("screenRefreshRate1", -1)

    @JvmStatic
    public fun setScreenRefreshRate(value: Int) {
        screenRefreshRate = value
        AppGlobals.putIntPref("screenRefreshRate1", value)
    }

    @JvmField
    public var isBlockIntrusiveAds: Boolean = AppGlobals.getBooleanPrefOr("isBlockIntrusiveAds", true)

    @JvmStatic
    public fun setBlockIntrusiveAds(value: Boolean) {
        isBlockIntrusiveAds = value
        AppGlobals.putBooleanPref("isBlockIntrusiveAds", value)
    }

    @JvmField
    public var isDisableReaderMode: Boolean = AppGlobals.getBooleanPref("isDisableReaderMode")

    @JvmStatic
    public fun setReaderModeDisabled(value: Boolean) {
        isDisableReaderMode = value
        AppGlobals.putBooleanPref("isDisableReaderMode", value)
    }

    @JvmField
    public var isReaderModeEnhanced: Boolean = AppGlobals.getBooleanPref("isReaderModeEnhanced")

    @JvmStatic
    public fun setReaderModeEnhanced(value: Boolean) {
        isReaderModeEnhanced = value
        AppGlobals.putBooleanPref("isReaderModeEnhanced", value)
    }

    /**
     * Unlike the field-and-setter pairs, assignments here run the custom setter, so writing the
     * property persists it.
     */
    @JvmStatic
    public var isEnableReaderModeTouchScroll: Boolean = AppGlobals.getBooleanPrefOr("isEnableReaderModeTouchScroll", true)
        set(value) {
            field = value
            AppGlobals.putBooleanPref("isEnableReaderModeTouchScroll", value)
        }

    @JvmField
    public var isTopBarFixed: Boolean = AppGlobals.getBooleanPrefOr("isTopBarFixed", true)

    @JvmStatic
    public fun setTopBarFixed(value: Boolean) {
        isTopBarFixed = value
        AppGlobals.putBooleanPref("isTopBarFixed", value)
    }

    /**
     * The default comes from isTabletLayout once, when this backing field initializes, and is not
     * re-read on later accesses.
     */
    @JvmStatic
    public var isSwipeUpHome: Boolean = AppGlobals.getBooleanPrefOr("isSwipeUpHome", isTabletLayout)
        set(value) {
            field = value
            AppGlobals.putBooleanPref("isSwipeUpHome", value)
        }

    /**
     * Kept under "askNotTrack"; false when never stored.
     */
    @JvmStatic
    public var isAskNotTrack: Boolean = AppGlobals.getBooleanPref("askNotTrack")
        set(value) {
            field = value
            AppGlobals.putBooleanPref("askNotTrack", value)
        }

    /**
     * From here down, most settings have no backing field: each read goes to the store and each
     * write goes straight into it.
     */
    @JvmStatic
    public var downloadThreadCount: Int
        get() = AppGlobals.getIntPref("downloadThreadCount", 5)
        set(value) = AppGlobals.putIntPref("downloadThreadCount", value)

    @JvmStatic
    public var isSwapHomeAndTabBtn: Boolean
        get() = AppGlobals.getBooleanPref("isSwapHomeAndTabBtn")
        set(value) = AppGlobals.putBooleanPref("isSwapHomeAndTabBtn", value)

    @JvmStatic
    public var isShowNavigationPage: Boolean
        get() = AppGlobals.defaultPrefs.getBoolean("isShowNavigationPage", true)
        set(value) = AppGlobals.putBooleanPref("isShowNavigationPage", value)

    @JvmStatic
    public var isShowPageUpDown: Boolean
        get() = AppGlobals.defaultPrefs.getBoolean("isShowPageUpDown", false)
        set(value) = AppGlobals.putBooleanPref("isShowPageUpDown", value)

    @JvmStatic
    public var isShowSearchSuggest: Boolean
        get() = AppGlobals.getBooleanPrefOr("isShowSearchSuggest", true)
        set(value) = AppGlobals.putBooleanPref("isShowSearchSuggest", value)

    /**
     * Until a value is saved, defaults to the incognito flag as it stands at read time.
     */
    @JvmStatic
    public var isShowTabNavigationBar: Boolean
        get() = AppGlobals.getBooleanPrefOr("isShowTabNavigationBar", AppGlobals.incognito)
        set(value) = AppGlobals.putBooleanPref("isShowTabNavigationBar", value)

    @JvmStatic
    public var isVideoAllowAutoPlay: Boolean
        get() = AppGlobals.getBooleanPrefOr("isVideoAllowAutoPlay", true)
        set(value) = AppGlobals.putBooleanPref("isVideoAllowAutoPlay", value)

    @JvmStatic
    public var isVolumeTurnPage: Boolean
        get() = AppGlobals.defaultPrefs.getBoolean("isVolumeTurnPage", false)
        set(value) = AppGlobals.putBooleanPref("isVolumeTurnPage", value)

    /**
     * One of [NoImageModeOff], [NoImageModeOn], [NoImageModeAuto]
     */
    @JvmStatic
    public var noImageModeLevel: Int
        get() = AppGlobals.getIntPref("noImageModeLevel", NoImageModeOff)
        set(value) {
            // The level is stored before isNoImageModeOn is evaluated, because that getter rereads
            // noImageModeLevel; swapping the two lines would push the old state to ShieldsConfig.
            AppGlobals.putIntPref("noImageModeLevel", value)
            ShieldsConfig.setIsNoImageEnable(isNoImageModeOn)
        }

    /**
     * In Auto mode the result is true only on an available network that is not Wi‑Fi: mobile data
     * gives true, while Wi‑Fi or no network gives false. It is computed on each read and so
     * follows network changes, but ShieldsConfig learns the value only when the level is set.
     */
    @JvmStatic
    public val isNoImageModeOn: Boolean
        get() = when (noImageModeLevel) {
            NoImageModeOff -> false
            NoImageModeOn -> true
            else -> NetworkUtils.isAvailable(AppGlobals.appContext) && !NetworkUtils.isWifiConnected(AppGlobals.appContext)
        }

    @JvmStatic
    public var pageTurningRate: Int
        get() = AppGlobals.getIntPref("pageTurningRate", 100)
        set(value) = AppGlobals.putIntPref("pageTurningRate", value)

    @JvmStatic
    public var isAutoComplete: Boolean
        get() = AppGlobals.getBooleanPrefOr("isAutoComplete", true)
        set(value) = AppGlobals.putBooleanPref("isAutoComplete", value)

    @JvmStatic
    public var isAutoPlayInWebpage: Boolean
        get() = AppGlobals.getBooleanPrefOr("isAutoPlayInWebpage", true)
        set(value) = AppGlobals.putBooleanPref("isAutoPlayInWebpage", value)

    @JvmStatic
    public var isDisableVibration: Boolean
        get() = AppGlobals.getBooleanPrefOr("isDisableVibration", false)
        set(value) = AppGlobals.putBooleanPref("isDisableVibration", value)

    @JvmStatic
    public var isHideQuickInput: Boolean
        get() = AppGlobals.getBooleanPref("isHideQuickInput")
        set(value) = AppGlobals.putBooleanPref("isHideQuickInput", value)

    @JvmStatic
    public var isMatchHistoryWhenSearch: Boolean
        get() = AppGlobals.getBooleanPrefOr("isMatchHistoryWhenSearch", true)
        set(value) = AppGlobals.putBooleanPref("isMatchHistoryWhenSearch", value)

    @JvmStatic
    public var isPullToRefresh: Boolean
        get() = AppGlobals.defaultPrefs.getBoolean("isPullToRefresh", true)
        set(value) = AppGlobals.putBooleanPref("isPullToRefresh", value)

    @JvmStatic
    public var isRecordSearchHistory: Boolean
        get() = AppGlobals.getBooleanPrefOr("isRecordSearchHistory", true)
        set(value) = AppGlobals.putBooleanPref("isRecordSearchHistory", value)

    @JvmStatic
    public var isReopenAfterLaunch: Boolean
        get() = AppGlobals.defaultPrefs.getBoolean("isReopenAfterLaunch", true)
        set(value) = AppGlobals.putBooleanPref("isReopenAfterLaunch", value)

    @JvmStatic
    public var isScrollPageByTouchPage: Boolean
        get() = AppGlobals.defaultPrefs.getBoolean("isScrollPageByTouchPage", false)
        set(value) = AppGlobals.putBooleanPref("isScrollPageByTouchPage", value)

    /**
     * Incognito forces false whatever is stored; otherwise the stored value is used, defaulting to
     * isTabletLayout as read at call time.
     */
    @JvmStatic
    public var isSearchAtBottom: Boolean
        get() = !AppGlobals.incognito && AppGlobals.getBooleanPrefOr("isSearchAtBottom", isTabletLayout)
        set(value) = AppGlobals.putBooleanPref("isSearchAtBottom", value)

    /**
     * Defaults to the opposite of isTabletLayout at read time.
     */
    @JvmStatic
    public var isShowHistoryOnSearchStart: Boolean
        get() = AppGlobals.getBooleanPrefOr("isShowHistoryOnSearchStart", !isTabletLayout)
        set(value) = AppGlobals.putBooleanPref("isShowHistoryOnSearchStart", value)

    @JvmStatic
    public var isShowHomeSearchBtn: Boolean
        get() = AppGlobals.getBooleanPrefOr("isShowHomeSearchBtn", !AppGlobals.incognito)
        set(value) = AppGlobals.putBooleanPref("isShowHomeSearchBtn", value)

    /**
     * True on tablet layouts or when the middle search bar is on; the store is read only when the
     * first part is false.
     */
    @JvmStatic
    public fun isCompactSearchLayout(): Boolean =
        isTabletLayout || isShowMiddleSearchBar

    @JvmStatic
    public val isShowMiddleSearchBar: Boolean
        get() = readShowMiddleSearchBar()

    /**
     * Each of these reads the store on every access through the private read helpers, using the
     * defaults set there.
     */
    @JvmStatic
    public val isClearAccountAndPassword: Boolean
        get() = readClearAccountAndPassword()

    @JvmStatic
    public val isClearCaches: Boolean
        get() = readClearCaches()

    @JvmStatic
    public val isClearCookies: Boolean
        get() = readClearCookies()

    @JvmStatic
    public val isClearHistory: Boolean
        get() = readClearHistory()

    @JvmStatic
    public val isClearSearchHistory: Boolean
        get() = readClearSearchHistory()

    @JvmStatic
    public var isNewLayout: Boolean
        get() = AppGlobals.getBooleanPrefOr("isNewLayout", false)
        set(value) = AppGlobals.putBooleanPref("isNewLayout", value)

    @JvmStatic
    public var isShowLogo: Boolean
        get() = AppGlobals.getBooleanPrefOr("showLogo", !AppGlobals.incognito)
        set(value) = AppGlobals.putBooleanPref("showLogo", value)

    @JvmStatic
    public var isClearHistoryOnExit: Boolean
        get() = AppGlobals.getBooleanPrefOr("isClearHistoryOnExit", false)
        set(value) = AppGlobals.putBooleanPref("isClearHistoryOnExit", value)

    /**
     * Stored under "isClearPrivateTabsExit"; keep that key if the property is renamed.
     */
    @JvmStatic
    public var isClearPrivateTabsOnExit: Boolean
        get() = AppGlobals.getBooleanPrefOr("isClearPrivateTabsExit", false)
        set(value) = AppGlobals.putBooleanPref("isClearPrivateTabsExit", value)

    @JvmStatic
    public var wallpaperMaskAlpha: Int
        get() = AppGlobals.getIntPref("wallpaperMaskAlpha", 80)
        set(value) = AppGlobals.putIntPref("wallpaperMaskAlpha", value)

    @JvmStatic
    public var webPageFontSize: Int
        get() = AppGlobals.getIntPref("webPageFontSize", 100)
        set(value) = AppGlobals.putIntPref("webPageFontSize", value)

    /**
     * Turns the mask alpha percentage into an opacity between 0 and 1: the default 80 gives (100 −
     * 80) / 100 = 0.2, and 100 gives 0. Stored values outside 0–100 fall outside that range, so
     * 120 gives −0.2.
     */
    @JvmStatic
    public val wallpaperMaskOpacity: Float
        get() = (100 - wallpaperMaskAlpha).toFloat() / 100f

    @JvmStatic
    public var readerModeAutoConvert: ChineseConversion
        get() {
            // Stored as the enum's integer code, defaulting to ChineseConversion.None's code;
            // fromCode maps it back on every read.
            val code = AppGlobals.getIntPref("readerModeAutoCovert", ChineseConversion.None.code)
            return ChineseConversion.helper.fromCode(code)
        }
        set(value) = AppGlobals.putIntPref("readerModeAutoCovert", value.code)

    /**
     * The separate "zoom_config" store, holding one int per host for site zoom; it is looked up
     * from the context on each access.
     */
    @JvmStatic
    public val preferences: SharedPreferences
        get() = AppGlobals.appContext.getSharedPreferences("zoom_config", Context.MODE_PRIVATE)
}
