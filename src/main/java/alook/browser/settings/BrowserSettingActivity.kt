/*
 * Runs the browser's settings screen: a root page from createInitialFragment plus child pages,
 * each filled with switch, select, detail and button rows by a build method and pushed onto a
 * fragment stack. Most rows write straight to AppSettings or to helper objects when changed. Pages
 * that must show fresh state are rebuilt in place by clearing, re-adding and reloading their
 * items, and the page on top is recognised by comparing its title. Static highlight flags choose
 * which page opens on the first resume and which rows are marked, and onDestroy clears them all.
 * Results from the gallery, the crop screen, the folder picker and the logo picker arrive in
 * onActivityResult, and between onCreate and onDestroy the activity listens on the app event bus
 * for ad-block events.
 */
package alook.browser.settings

import alook.browser.AddToHomeScreenActivity
import alook.browser.AppGlobals
import alook.browser.DarkModeManager
import alook.browser.PrivacyActivity
import alook.browser.R
import alook.browser.TourState
import alook.browser.UserAgentSettingActivity
import alook.browser.adblock.AdblockEvent
import alook.browser.adblock.AdblockManager
import alook.browser.adblock.AutoUpdateMode
import alook.browser.adblock.SubscribeLanguages
import alook.browser.ebook.ChineseConversion
import alook.browser.extensionOf
import alook.browser.files.FileManagerUtils
import alook.browser.files.activity.MoveFileActivity
import alook.browser.homepage.refreshLogo
import alook.browser.isPackageInstalled
import alook.browser.misc.openMarket
import alook.browser.misc.pendingVersion
import alook.browser.misc.showUpdateDialog
import alook.browser.misc.updateUrl
import alook.browser.model.JsExtension
import alook.browser.model.Login
import alook.browser.model.SiteRepository
import alook.browser.UiUtils.getAppString
import alook.browser.UiUtils.runDelayed
import alook.browser.search.SearchEngines
import alook.browser.search.SearchHistory
import alook.browser.setHidden
import alook.browser.setting.ActionSettingItem
import alook.browser.setting.DetailItem
import alook.browser.setting.ButtonItem
import alook.browser.setting.PathItem
import alook.browser.setting.SelectItem
import alook.browser.setting.SettingBaseActivity
import alook.browser.setting.SettingItem
import alook.browser.setting.SettingFragment
import alook.browser.setting.SwitchItem
import alook.browser.setting.LabelItem
import alook.browser.setting.addHint
import alook.browser.setting.addSeparator
import alook.browser.setting.pageTitle
import alook.browser.setting.reloadItems
import alook.browser.setting.setOnClose
import alook.browser.showHudWithText
import alook.browser.showFailHudRes
import alook.browser.showSuccessHud
import alook.browser.showTimedHudRes
import alook.browser.showStyledHud
import alook.browser.tab.TabManager
import alook.browser.toFileUri
import alook.browser.utils.RelativeTimeFormatter
import alook.browser.UiUtils.cookieManager
import alook.browser.video.FloatingVideo
import alook.browser.video.ScreenSize
import alook.browser.widget.ItemSheetDialog
import alook.browser.widget.alert
import alook.browser.widget.alertWithTitle
import alook.browser.widget.showTextInput
import alook.browser.settings.AppSettings.bookmarkCornerRadius
import alook.browser.settings.AppSettings.defaultThirdPartyDownloader
import alook.browser.settings.AppSettings.downloadThreadCount
import alook.browser.settings.AppSettings.isAskNotTrack as doNotTrack
import alook.browser.settings.AppSettings.isAutoPlayInWebpage as autoPlayInWebpage
import alook.browser.settings.AppSettings.isClearHistoryOnExit as clearHistoryOnExit
import alook.browser.settings.AppSettings.isClearPrivateTabsOnExit as clearPrivateTabsOnExit
import alook.browser.settings.AppSettings.isMatchHistoryWhenSearch as matchHistoryWhenSearching
import alook.browser.settings.AppSettings.isPullToRefresh as pullToRefresh
import alook.browser.settings.AppSettings.isRecordSearchHistory as recordSearchHistory
import alook.browser.settings.AppSettings.isReopenAfterLaunch as reopenTabsOnStartup
import alook.browser.settings.AppSettings.isScrollPageByTouchPage as touchScreenToTurnPage
import alook.browser.settings.AppSettings.isSearchAtBottom
import alook.browser.settings.AppSettings.isShowHistoryOnSearchStart as showHistoryOnSearchStart
import alook.browser.settings.AppSettings.isShowHomeSearchBtn as bottomSearchButton
import alook.browser.settings.AppSettings.isShowLogo as showLogo
import alook.browser.settings.AppSettings.isShowSearchSuggest as searchSuggestions
import alook.browser.settings.AppSettings.isSwapHomeAndTabBtn as swapHomepageTabButtonPosition
import alook.browser.settings.AppSettings.isSwipeUpHome as swipeUpToolbarToOpenHomepage
import alook.browser.settings.AppSettings.isVolumeTurnPage as volumeKeyToTurnPages
import alook.browser.settings.AppSettings.pageTurningRate as pageTurnPercentage
import alook.browser.settings.AppSettings.screenRefreshRate
import alook.browser.settings.AppSettings.videoDownloader
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.Display
import com.bumptech.glide.Glide
import com.kaopiz.kprogresshud.KProgressHUD
import com.squareup.otto.Subscribe
import com.torbelix.xwalk.refactor.ShieldsConfig
import com.yalantis.ucrop.UCrop
import java.io.File
import java.io.FileOutputStream
import java.lang.ref.WeakReference
import java.util.Locale
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.textResource
import alook.browser.AppGlobals.isTablet

/**
 * Besides building pages, the activity swaps the toolbar's right-hand buttons on some pages: an
 * add button for the extension and site lists, and an update button for ad-block rules. Each such
 * page restores the buttons through its setOnClose callback.
 */
class BrowserSettingActivity : SettingBaseActivity() {
    /**
     * Set when the default search engine changes. onStop then saves the engine order once in the
     * background and clears the flag, so several changes in one visit cause one write.
     */
    internal var pendingUpdate = false

    private fun buildPrivacySettings() {
        val fragment = SettingFragment.newInstance(getAppString(R.string.privacy_settings))
        // Each privacy switch writes its new value straight to the matching AppSettings property;
        // the value arrives untyped and is cast to Boolean.
        fragment.addItem(SwitchItem(R.string.record_search_history, recordSearchHistory) {
            recordSearchHistory = it as Boolean
        })
        fragment.addSeparator()
        fragment.addItem(SwitchItem(R.string.show_history_on_search_start, showHistoryOnSearchStart) {
            showHistoryOnSearchStart = it as Boolean
        })
        fragment.addItem(SwitchItem(R.string.match_history_when_searching, matchHistoryWhenSearching) {
            matchHistoryWhenSearching = it as Boolean
        })
        fragment.addSeparator()
        fragment.addItem(SwitchItem(R.string.clear_private_tabs_on_exit, clearPrivateTabsOnExit) {
            clearPrivateTabsOnExit = it as Boolean
        })
        fragment.addSeparator()
        fragment.addItem(SwitchItem(R.string.do_not_track, doNotTrack) {
            doNotTrack = it as Boolean
        })
        pushFragment(fragment)
    }

    private fun buildReaderModeSettings() {
        val fragment = SettingFragment.newInstance(getAppString(R.string.reader_mode))
        // App sets appInForeground when the language is Chinese, and testMode for the Chinese edition.
        if (AppGlobals.appInForeground) {
            val covertOptions = ChineseConversion.helper.getNames()
            // readerModeAutoConvert.code indexes covertOptions for the shown value. A choice is
            // stored as that option's position.
            val selectedItem = covertOptions[AppSettings.readerModeAutoConvert.code]
            fragment.addItem(SelectItem("简繁体", selectedItem, covertOptions) { value ->
                AppSettings.readerModeAutoConvert = ChineseConversion.helper.fromCode(covertOptions.indexOf(value.toString()))
            })
        }
        fragment.addSeparator()
        fragment.addItem(SwitchItem(R.string.disable_reader_mode, AppSettings.isDisableReaderMode) {
            AppSettings.setReaderModeDisabled(it as Boolean)
        })
        fragment.addSeparator()
        fragment.addItem(SwitchItem(R.string.enhanced_reader_mode, AppSettings.isReaderModeEnhanced) {
            // The enhanced-reader and touch-to-turn switches hand their values to handler objects
            // instead of assigning a setting here, so any further work on a change is done in
            // those objects.
            ReaderModeEnhancedSettingHandler(it as Boolean)
        })
        fragment.addHint(R.string.enhanced_reader_hint)
        fragment.addSeparator()
        fragment.addItem(SwitchItem(R.string.touch_screen_to_turn_page, AppSettings.isEnableReaderModeTouchScroll) {
            ToggleAndRefreshTabsHandler(it as Boolean)
        })
        fragment.addHint(R.string.touch_the_screen_to_turn_page_hint)
        pushFragment(fragment)
    }

    private fun buildVideoSettings() {
        val fragment = SettingFragment.newInstance(getAppString(R.string.video_settings))
        // Speed labels are built from playbackSpeeds in the same order, and one label list serves
        // both the playback-rate row and the long-press-speed row, so an index into the labels is
        // also an index into rates.
        val rates = FloatingVideo.playbackSpeeds
        val list = ArrayList<String>(rates.size)
        for (item in rates) {
            list.add(item.toString())
        }
        // The current speed is shown in its toString form, so it matches an option only when it
        // prints the same as one of the playbackSpeeds values.
        fragment.addItem(SelectItem(R.string.playback_rate, FloatingVideo.currentSpeed.toString(), list, valueChangeCallback = VideoRateSelector(rates, list)))
        fragment.addHint(R.string.playback_rate_hint)
        fragment.addSeparator()
        fragment.addItem(SwitchItem(R.string.auto_play_in_webpage, autoPlayInWebpage) {
            MediaGestureToggle(it)
        })
        fragment.addHint(R.string.auto_play_in_webpage_hint)
        fragment.addHeader(R.string.video_floating)
        fragment.addItem(SelectItem(R.string.video_long_press_speed, FloatingVideo.longPressSpeed.toString(), list, valueChangeCallback = VideoOptionSelector(rates, list)))

        // Seek steps in seconds. Each label is the number followed by 's', and the current value
        // is formatted the same way so it matches its option; for example, 10 becomes "10s".
        val seconds = arrayOf(1, 2, 3, 5, 7, 10, 12, 15, 18, 20, 30, 60)
        val timeTickList = ArrayList<String>(seconds.size)
        for (item in seconds) {
            timeTickList.add("${item}s")
        }
        fragment.addItem(
            SelectItem(R.string.double_click_forward_backward_time, "${FloatingVideo.doubleTapSeekSeconds}s", timeTickList, valueChangeCallback = VideoIntegerSelector(seconds, timeTickList))
        )
        fragment.addItem(SwitchItem(R.string.background_play, FloatingVideo.isBackgroundPlay) {
            FloatingVideo.isBackgroundPlay = it as Boolean
        })
        fragment.addItem(SwitchItem(R.string.allow_auto_replace_playing, AppSettings.isVideoAllowAutoPlay) {
            VideoAllowAutoPlayToggle(it)
        })
        fragment.addHint(R.string.auto_play_hint)
        // Pull-down-to-shrink and forced screen rotation are offered only on phones, not on
        // tablets.
        if (!isTablet()) {
            fragment.addSeparator()
            fragment.addItem(
                SwitchItem(R.string.pull_down_to_shrink, FloatingVideo.pullDownToShrink, highlighted = highlightPullDownToShrink,
                    valueChangeCallback = FloatingVideoEnable)
            )
            fragment.addHint(R.string.pull_down_to_shink_hint)
            fragment.addSeparator()
            fragment.addItem(SwitchItem(R.string.force_follow_screen_rotation, FloatingVideo.forceFollowScreenRotation,
                valueChangeCallback = FloatingVideoToggle))
            fragment.addHint(R.string.force_follow_screen_rotation_hint)
        }

        // The auto-play-next switch is placed under the files-manager header, after the
        // floating-video rows.
        fragment.addHeader(R.string.files_manager)
        fragment.addItem(SwitchItem(R.string.auto_play_next, FloatingVideo.autoPlayNext) {
            FloatingVideo.autoPlayNext = it as Boolean
        })
        pushFragment(fragment)
    }

    /**
     * The gallery branch makes this file the crop output, and the crop branch moves it into place
     * as the wallpaper. Because the name is fixed, each crop overwrites the previous one.
     */
    private fun getTempImageFile(): File {
        return File(cacheDir, "tmp.jpg")
    }

    /**
     * Clears the page first so the same fragment can be refilled. onResume and handleToggleResult
     * call this again on the General page so that it shows the current default-browser state.
     */
    private fun buildGeneralItems(fragment: SettingFragment) {
        fragment.clearItems()
        // Only from API 24, the same level at which onResume refreshes the General page on later
        // resumes.
        if (Build.VERSION.SDK_INT >= 24) {
            // The app counts as the default browser when the system resolves a plain web VIEW
            // intent with MATCH_DEFAULT_ONLY to this package. Any exception while resolving is
            // treated as not default.
            val isDefaultBrowser = try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com"))
                val res = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
                res?.activityInfo?.packageName == packageName
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
            // The toggle is given a weak reference to this activity rather than the activity
            // itself.
            fragment.addItem(SwitchItem(R.string.preference_default_browser, isDefaultBrowser,
                valueChangeCallback = WeakActivityToggle(WeakReference(this))))
        }
        fragment.addSeparator()
        fragment.addItem(SwitchItem(R.string.reopen_tabs_on_startup, reopenTabsOnStartup) {
            reopenTabsOnStartup = it as Boolean
        })
        // The row is marked while a long-press button is waiting to be shown; in that case
        // onResume also opens the shortcuts page on top of General.
        fragment.addItem(
            DetailItem(R.string.long_press_shortcuts, getAppString(R.string.new_str), highlightLongPressButton != null) {
                buildLongPressShortcuts()
            }
        )
        fragment.addSeparator()
        fragment.addItem(SwitchItem(R.string.pull_to_refresh, pullToRefresh) {
            pullToRefresh = it as Boolean
        })
        fragment.addItem(SwitchItem(R.string.swipe_back_anywhere, AppSettings.isSwipeBackAnyWhere, highlighted = highlightSwipeBack) {
            SwipeBackAnywhereSettingHandler(it as Boolean)
        })
        fragment.addSeparator()
        // Text zoom steps in percent. The current size is shown as "<n>%" so it matches a label;
        // for example, 100 gives "100%".
        val ticks = arrayOf(30, 50, 70, 80, 90, 100, 110, 115, 120, 125, 135, 150, 200)
        val tickList = ArrayList<String>(ticks.size)
        for (item in ticks) {
            tickList.add("$item%")
        }
        fragment.addItem(SelectItem(R.string.font, "${AppSettings.webPageFontSize}%", tickList) { value ->
            TextZoomSelectHandler(ticks, tickList)(value)
        })
        fragment.addSeparator()
        fragment.addItem(DetailItem(R.string.user_agent_settings) {
            // User agents are edited in a separate activity rather than in a pushed settings page.
            startActivity(intentFor<UserAgentSettingActivity>())
        })
    }

    /** The default-browser switch (on General, the page on top) opens the system's choice. */
    internal fun handleToggleResult(newValue: Boolean) {
        // Finds the topmost settings page; without one, the method returns and the toggle does
        // nothing. newValue is not read: the switch always leads to a system screen, and the real
        // state is read back when the page is rebuilt on resume.
        val fragment = supportFragmentManager.fragments.lastOrNull { it is SettingFragment } as? SettingFragment ?: return
        try {
            // Starting the system default-apps screen can throw where that screen is missing. The
            // catch then tries another settings action, and as a last step shows a hint and
            // rebuilds the page so the switch returns to the actual state.
            startActivity(Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS))
        } catch (ex: Exception) {
            val intent = Intent("com.android.settings.PREFERRED_SETTINGS")
            // The fallback settings screen is started as a new, cleared task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            if (packageManager.resolveActivity(intent, 0) != null) {
                startActivity(intent)
            } else {
                alert(R.string.device_do_not_support_jump_to_default_app_settings_hint, R.string.hint) {
                    buildGeneralItems(fragment)
                    fragment.reloadItems()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1011 is not one of the companion request codes. This screen finishes, and the returned
        // URI, which may be null, goes to the current browser activity's file chooser whatever the
        // result code.
        if (requestCode == 1011) {
            finish()
            AppGlobals.currentActivity?.handleFileChooserResult(data?.data)
        } else if (requestCode == SELECTE_LOCATION_CODE && resultCode == Activity.RESULT_OK) {
            // The picked folder becomes the download location, and the page on top is refilled
            // with isCurrentPage true so its path row shows the new folder at once.
            val fragment = supportFragmentManager.fragments.lastOrNull { it is SettingFragment } as? SettingFragment ?: return
            val folder = data?.getSerializableExtra("folder") as File
            FileManagerUtils.setDownloadLocation(folder)
            buildDownloadItems(fragment, true)
        } else if (requestCode == GALLERY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // crop the picked image into the temp file
            val sourceUri = data?.data ?: return
            // The crop is locked to the screen's aspect ratio, capped at the screen size and saved
            // as JPEG. UCrop reports back with REQUEST_CROP, which the next branch handles.
            val targetWidth = ScreenSize.getScreenWidth(this)
            val targetHeight = ScreenSize.getScreenHeight(this)
            val crop = UCrop.of(sourceUri, getTempImageFile().toFileUri())
            crop.withAspectRatio(targetWidth.toFloat(), targetHeight.toFloat())
            val options = UCrop.Options()
            options.setCompressionFormat(Bitmap.CompressFormat.JPEG)
            crop.withOptions(options)
            crop.withMaxResultSize(targetWidth, targetHeight)
            crop.start(this)
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == Activity.RESULT_OK && getTempImageFile().exists()) {
            val wallpaperFile = AppSettings.wallpaperImageFile
            // The old wallpaper is deleted first so the rename can take over its path.
            wallpaperFile.delete()
            getTempImageFile().renameTo(wallpaperFile)
            // The settings field and the loaded bitmap follow the new file, as the app's start
            // loads them.
            AppSettings.wallpaperFile = wallpaperFile
            // The decoded bitmap is stored in AppGlobals.appIcon. The browser activity then
            // redraws its wallpaper and homepage, and the homepage settings page is rebuilt if it
            // is on top.
            AppGlobals.appIcon = BitmapFactory.decodeFile(wallpaperFile.absolutePath)
            AppGlobals.currentActivity?.updateWallpaper()
            AppGlobals.currentActivity?.reloadHomepage(true)
            refreshCurrentFragment()
        } else if (requestCode == SELECTE_LOGO_CODE && resultCode == Activity.RESULT_OK) {
            val uri = data?.data ?: return
            // The extension comes from the last path segment of the picked URI. With none, the
            // pick is dropped before anything is deleted, so the old logo stays.
            val extension = uri.lastPathSegment?.extensionOf
            if (extension.isNullOrEmpty()) return
            // The old logo is deleted before the name changes; for example, a picked "cat.png"
            // makes the new file logo.png.
            AppSettings.logoFile?.delete()
            AppSettings.setLogoFileName("logo.$extension")
            try {
                // If createNewFile returns false, a file already exists at the path, and the
                // method stops without copying.
                if (AppSettings.logoFile?.createNewFile() == false) return
                val output = AppSettings.logoFile?.let { FileOutputStream(it) } ?: return
                // use closes both streams, including when the inner return runs because the
                // content resolver gave no stream.
                output.use {
                    val input = contentResolver.openInputStream(uri) ?: return
                    input.use { stream -> stream.copyTo(output) }
                }
                // The logo, the homepage and the settings page are refreshed only after a full
                // copy. Any exception is shown in an alert instead.
                refreshLogo(0)
                AppGlobals.currentActivity?.reloadHomepage(true)
                refreshCurrentFragment()
            } catch (e: Exception) {
                alertWithTitle(e.localizedMessage) {}
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering here pairs with the unregister in onDestroy. While registered,
        // onAbpUpdateFinish receives ad-block events.
        AppGlobals.appEventBus.register(this)
    }

    override fun onResume() {
        super.onResume()
        // On the first resume, after a 300 ms delay, at most one page is opened from the highlight
        // flags. The when takes the first true branch, so the homepage flags win over clear-data,
        // clear-data wins over long-press, and so on down the list.
        if (isFirstResume()) {
            runDelayed(300L) {
                when {
                    highlightHomepageSearch || highlightLogo -> buildHomepageSettings()
                    openClearData -> clearData()
                    highlightLongPressButton != null -> {
                        buildGeneralSettings()
                        buildLongPressShortcuts()
                    }
                    highlightDarkMode || highlightAppearance || highlightWebThemeColor -> buildDisplaySettings()
                    highlightVideoSettings || highlightPullDownToShrink -> buildVideoSettings()
                    highlightSearchEngines -> buildSearchEngines()
                    highlightAdBlock -> buildAdBlockSettings()
                    highlightSwipeBack -> buildGeneralSettings()
                    highlightJavascriptExtensions -> {
                        buildCustomSettings()
                        buildJavascriptExtensions()
                    }
                    highlightSwipeUpToolbar -> buildCustomSettings()
                    highlightDownloader -> buildDownloadSettings()
                }
            }
        } else if (Build.VERSION.SDK_INT >= 24) {
            // On later resumes from API 24, the General page is rebuilt if it is on top. This way
            // the default-browser switch reflects a choice made in system settings while the user
            // was away.
            val f = supportFragmentManager.fragments.lastOrNull { it is SettingFragment } as? SettingFragment
                ?: return
            // The General page is recognised only by comparing its title with the localized
            // General string.
            if (f.pageTitle() == getAppString(R.string.general)) {
                buildGeneralItems(f)
                f.reloadItems()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        if (pendingUpdate) {
            // The uuids are saved in their current order on the application context in the
            // background. The flag is cleared straight away, before the save finishes.
            AppGlobals.appContext.doAsync {
                SearchEngines.saveOrderedEngines(SearchEngines.engines.map { it.uuid })
            }
            pendingUpdate = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // These flags are static, so they would still be set on the next opening; clearing them
        // here stops the next visit from re-opening and re-marking the same pages.
        highlightLongPressButton = null
        highlightHomepageSearch = false
        openClearData = false
        highlightDarkMode = false
        highlightAppearance = false
        highlightVideoSettings = false
        highlightSearchEngines = false
        highlightAdBlock = false
        highlightSwipeBack = false
        highlightJavascriptExtensions = false
        highlightPullDownToShrink = false
        highlightSwipeUpToolbar = false
        highlightDownloader = false
        highlightWebThemeColor = false
        highlightLogo = false
        AppGlobals.appEventBus.unregister(this)
    }

    // rebuilds the homepage settings page when it is the current page
    private fun refreshCurrentFragment() {
        // Pages are told apart only by title, so the rebuild runs only when the top page's title
        // equals the homepage-settings string.
        val fragment = supportFragmentManager.fragments.lastOrNull { it is SettingFragment } as? SettingFragment ?: return
        if (fragment.pageTitle() == getAppString(R.string.homepage_settings)) {
            // Passing isCurrentPage as true makes the rebuild reload the list straight away.
            buildHomepageItems(fragment, true)
        }
    }

    /**
     * The style page is popped in every case. On phones, homepage settings is rebuilt 300 ms
     * later, once refreshCurrentFragment finds it on top by title. The style is stored, and the
     * home page laid out again, only when it actually changes.
     */
    private fun applySearchPosition(bottom: Boolean) {
        popFragment()
        if (!isTablet()) {
            runDelayed(300L) {
                refreshCurrentFragment()
            }
        }
        if (bottom != AppSettings.isNewLayout) {
            AppSettings.isNewLayout = bottom
            // Outside incognito the layout follows the style at once, as the app's start applies it.
            AppSettings.isTabletLayout = if (AppGlobals.incognito) false else bottom
            AppGlobals.currentActivity?.relayoutHomepage()
        }
    }

    private fun buildDownloadSettings() {
        val fragment = SettingFragment.newInstance(getAppString(R.string.download_settings))
        // Filled with isCurrentPage false because the page is not shown yet; pushFragment shows it
        // afterwards.
        buildDownloadItems(fragment, false)
        pushFragment(fragment)
    }

    private fun buildGeneralSettings() {
        val fragment = SettingFragment.newInstance(getAppString(R.string.general))
        buildGeneralItems(fragment)
        pushFragment(fragment)
    }

    private fun buildDisplaySettings() {
        val fragment = SettingFragment.newInstance(getAppString(R.string.display_settings))
        // Modes and their titles are built in the same order, so the index of a chosen title is
        // the index of its mode.
        val array = listOf(ThemeMode.FollowSystem, ThemeMode.Light, ThemeMode.Dark)
        val arr = ArrayList<String>(array.size)
        for (item in array) {
            arr.add(item.title)
        }
        fragment.addItem(
            SelectItem(R.string.appearance, DisplayModePrefs.getDisplayMode().title, arr, highlighted = highlightDarkMode || highlightAppearance) { value ->
                ThemeSelectHandler(array, arr, this)(value)
            }
        )
        // This switch shares its highlight with the appearance row, so both are marked together.
        fragment.addItem(
            SwitchItem(R.string.apply_dark_mode_to_webpage, DarkModeManager.isApplyDarkToWebPage, highlighted = highlightDarkMode || highlightAppearance) {
                ReloadOnToggle(it)
            }
        )

        val array2 = listOf(getAppString(R.string.black), getAppString(R.string.dark_gray))
        // Black, at index 0, is shown when the dark background is pure black; dark gray, at index
        // 1, is shown otherwise.
        fragment.addItem(
            SelectItem(R.string.dark_mode_background_color, if (DarkModeManager.isDarkPureBlack()) array2[0] else array2[1], array2) { value ->
                TabSelectListener(array2, this)(value)
            }
        )

        fragment.addSeparator()
        fragment.addItem(SwitchItem(R.string.webpage_green_background, DarkModeManager.isGreenMode()) {
            GreenModeToggle(it)
        })

        fragment.addSeparator()
        val array3 = listOf(getAppString(R.string.black), getAppString(R.string.white))
        // White, at index 1, is shown when the night status bar is white; black, at index 0, is
        // shown otherwise.
        fragment.addItem(
            SelectItem(R.string.status_bar_for_night_mode, if (DarkModeManager.isNightWhiteStatusBar()) array3[1] else array3[0], array3) { value ->
                SecondTabSelector(array3, this)(value)
            }
        )

        //webpage status bar color
        fragment.addSeparator()
        fragment.addItem(SwitchItem(R.string.enable_web_theme_color, !AppSettings.isDisableWebTheme, highlighted = highlightWebThemeColor) {
            // The row reads "enable", the stored flag "disable".
            DisableWebThemeToggle(!(it as Boolean))
        })
        fragment.addHint(R.string.web_theme_color_hint)

        fragment.addSeparator()
        fragment.addItem(ButtonItem(R.string.restore_default) {
            alert(R.string.restore_default, init = ResetDisplayModeDialog(this))
        })
        pushFragment(fragment)
    }

    private fun buildJavascriptExtensions() {
        val fragment = ExtensionListFragment.create(getAppString(R.string.javascript_extensions))
        // While this page is open, the add button replaces the right action button. Closing the
        // page clears the listener and swaps the buttons back, so any page that shows the add
        // button needs a close handler like this one.
        fragment.setOnClose {
            rightAddBtn.setOnClickListener(null)
            rightAddBtn.setHidden(true)
            rightActionButton.setHidden(false)
        }
        rightAddBtn.setHidden(false)
        rightActionButton.setHidden(true)
        rightAddBtn.setOnClickListener { view ->
            val popup = ItemSheetDialog.createDialogFromRes(this, R.string.new_extension, R.string.active_and_passive_extension_hint, view)
            // The sheet offers two kinds of extension. Each editor opens with null, meaning no
            // existing extension, and gets a callback bound to this list fragment.
            popup.addItemRes(R.string.active_extension) {
                ExtensionEditor.createActiveExtensionPage(this, null, false, ExtensionListRefresher(fragment))
            }
            popup.addItemRes(R.string.passive_extension) {
                ExtensionEditor.createPassiveExtensionPage(this, null, false, SettingsChangeCallback(fragment))
            }
            popup.show()
        }
        pushFragment(fragment)
    }

    private fun buildSiteSettings() {
        val fragment = SiteConfigListFragment.newInstance(getAppString(R.string.site_settings))
        fragment.setOnClose {
            rightAddBtn.setOnClickListener(null)
            rightAddBtn.setHidden(true)
            rightActionButton.setHidden(false)
        }
        rightAddBtn.setHidden(false)
        rightActionButton.setHidden(true)
        // Adding opens the host dialog with null, meaning no existing entry.
        rightAddBtn.setOnClickListener {
            fragment.showEditHostDialog(null)
        }
        pushFragment(fragment)
    }

    private fun buildSearchEngines() {
        val fragment = SettingFragment.newInstance(getAppString(R.string.search_engines))
        // buildSearchEngineItems clears and refills its fragment, so the same function redraws
        // this page after a change.
        buildSearchEngineItems(fragment)
        pushFragment(fragment)
    }

    internal fun buildLongPressShortcuts() {
        val fragment = SettingFragment.newInstance(getAppString(R.string.long_press_shortcuts))
        buildLongPressItems(fragment)
        pushFragment(fragment)
    }

    /**
     * Clears and refills the given fragment. The shortcuts page and its restore-default dialog
     * both use it.
     */
    internal fun buildLongPressItems(fragment: SettingFragment) {
        fragment.clearItems()
        val array = ArrayList<String>()
        // Titles cover every code from None to the last enum value, so the action codes must be
        // contiguous: fromCode must return non-null for each one, or the !! throws. A title's list
        // index plus None.code gives its code; with None at code c, the third title maps to c + 2.
        for (raw in ShortcutAction.None.code..ShortcutAction.values().last().code) {
            array.add(getAppString(ShortcutAction.fromCode(raw)!!.titleRes))
        }
        // Adds one select row per toolbar button. Each row shows the title of the button's saved
        // action and is marked when it is the button named by highlightLongPressButton.
        for (linkCmd in ToolbarItemsProvider().getItems()) {
            fragment.addSeparator()
            val item: SettingItem = SelectItem(
                linkCmd.getTitleRes(),
                getAppString(linkCmd.loadAction().titleRes),
                array,
                linkCmd.getIconRes(),
                highlightLongPressButton == linkCmd
            ) { value ->
                linkCmd.setAction(ShortcutAction.fromCode(ShortcutAction.None.code + array.indexOf(value.toString()))!!)
            }
            // The certificate button's action is shown but cannot be changed.
            item.setEditable(linkCmd != BottomButton.Certificate)
            fragment.addItem(item)
        }
        fragment.addSeparator()
        fragment.addItem(ButtonItem(R.string.restore_default) {
            alert(R.string.restore_default, init = ResetAllSettingsDialog(this, fragment))
        })
        fragment.addFooter()
    }

    internal fun buildHomepageItems(fragment: SettingFragment, isCurrentPage: Boolean) {
        // Clears and re-adds every row, so it can be called before the page is pushed and again to
        // redraw it. The list is reloaded only when isCurrentPage is true.
        fragment.clearItems()
        //homepage style
        fragment.addItem(
            DetailItem(
                R.string.homepage_style,
                getAppString(if (AppSettings.isNewLayout) R.string.homepage_style_modern else R.string.homepage_style_classic)
            ) {
                // Opens the style picker, whose callback goes through applySearchPosition.
                buildHomepageStyleSettings()
            }
        )
        fragment.addSeparator()
        // The explicit Unit gives the lambda a (ActionSettingItem) -> Unit type, and it is passed
        // on to the click handler below.
        val onHomePageClick = { item: ActionSettingItem ->
            showTextInput(AppSettings.userHomePage, R.string.website_homepage, R.string.url, commitCallback = HomepageUrlInput(this, item, fragment))
            Unit
        }
        // The holder lets the item's own click handler refer to the item it is creating.
        val homePageItem = Ref.ObjectRef<ActionSettingItem?>()
        // An empty stored homepage shows the "none" label instead of a blank value.
        homePageItem.element = ActionSettingItem(
            R.string.website_homepage,
            if (AppSettings.userHomePage.isEmpty()) getAppString(R.string.none) else AppSettings.userHomePage,
            clickCallback = HomepageChooser(onHomePageClick, homePageItem, this, fragment)
        )
        fragment.addItem(homePageItem.element!!)

        // The navigation-page switch is offered only in testMode.
        if (AppGlobals.testMode) {
            fragment.addItem(SwitchItem(R.string.navigation_page, AppSettings.isShowNavigationPage, valueChangeCallback = HomeRefreshToggle))
        }
        fragment.addFooter()

        // The bottom search button and the centered search box apply only to the classic style, so
        // they are left out when isNewLayout is set.
        if (!AppSettings.isNewLayout) {
            fragment.addSeparator()
            fragment.addItem(
                SwitchItem(R.string.bottom_search_button, bottomSearchButton, highlighted = highlightHomepageSearch) {
                    bottomSearchButton = it as Boolean
                    // The homepage is reloaded at once, so the button appears or disappears
                    // without leaving settings.
                    AppGlobals.currentActivity?.reloadHomepage(true)
                }
            )
            fragment.addHint(R.string.homepage_search_button_hint)
            fragment.addSeparator()
            fragment.addItem(
                SwitchItem(R.string.centered_search_box, AppSettings.isShowMiddleSearchBar, highlighted = highlightHomepageSearch) {
                    AppSettings.setShowMiddleSearchBar(it as Boolean)
                    // Turning on the centered search box also turns off the bottom search button
                    // and relayouts the homepage. The page is rebuilt either way.
                    if (AppSettings.isShowMiddleSearchBar) {
                        bottomSearchButton = false
                    }
                    AppGlobals.currentActivity?.relayoutHomepage()
                    buildHomepageItems(fragment, true)
                }
            )
            fragment.addHint(R.string.centered_search_box_hint)
        }

        // The logo rows are phone-only. Toggling the logo rebuilds this page in place and reloads
        // the homepage.
        if (!isTablet()) {
            //custom Logo
            fragment.addHeader("Logo")
            fragment.addItem(SwitchItem(R.string.show_logo, showLogo, highlighted = highlightLogo) {
                showLogo = it as Boolean
                buildHomepageItems(fragment, true)
                AppGlobals.currentActivity?.reloadHomepage(true)
            })
            // The custom-logo row reads "on" whenever a logo file is set, whatever the show-logo
            // switch says.
            val logoString = if (AppSettings.logoFile != null) getAppString(R.string.on) else getAppString(R.string.off)
            fragment.addItem(DetailItem(R.string.custom_logo, logoString, highlightLogo) {
                val dialog = ItemSheetDialog.createDialogFromRes(this, R.string.custom_logo)
                dialog.addItemRes(R.string.choose_an_image, block = ShowSettingLambda(this))
                dialog.addItemRes(R.string.restore_default, true, block = ClearCacheAction(this, fragment))
                dialog.show()
            })
        }

        //wallpaper
        fragment.addHeader(R.string.appearance)
        // The wallpaper counts as on whenever a wallpaper file is set, and the mask and text-color
        // rows appear only then.
        val isWallpaperEnabled = AppSettings.wallpaperFile != null
        fragment.addItem(
            DetailItem(
                R.string.homepage_wallpaper,
                if (isWallpaperEnabled) getAppString(R.string.on) else getAppString(R.string.off)
            ) {
                val dialog = ItemSheetDialog.createDialogFromRes(this, R.string.homepage_wallpaper)
                dialog.addItemRes(R.string.choose_an_image, block = ShowDefaultSettingLambda(this))
                dialog.addItemRes(R.string.restore_default, true, block = ResetDataAction(this, fragment))
                dialog.show()
            }
        )
        if (isWallpaperEnabled) {
            //wallpaper mask
            val alphas = arrayOf(0, 10, 20, 30, 40, 50, 60, 70, 80, 90, 95, 98, 100)
            // Mask opacity steps in percent, shown as "<n>%"; for example, 40 becomes "40%".
            val array1 = ArrayList<String>(alphas.size)
            for (item in alphas) {
                array1.add("$item%")
            }
            fragment.addItem(SelectItem(R.string.wallpaper_mask_alpha, "${AppSettings.wallpaperMaskAlpha}%", array1) { value ->
                ActivityIntegerSelector(alphas, array1)(value)
            })
            //text color
            val array2 = listOf(getAppString(R.string.white), getAppString(R.string.black))
            // White is shown when isWhiteIconTextForWallpaper is set, and black otherwise.
            fragment.addItem(
                SelectItem(
                    R.string.icon_text_color_for_wallpaper,
                    if (AppSettings.isWhiteIconTextForWallpaper) getAppString(R.string.white) else getAppString(R.string.black),
                    array2
                ) { value ->
                    WhiteThemeSelector(value)
                }
            )
        }

        // Corner radius is offered only for the classic style. The current radius is shown as a
        // bare number, for example 12, to match its label.
        if (!AppSettings.isNewLayout) {
            //bookmark corner radius
            val radii = arrayOf(3, 5, 8, 10, 12, 15, 18, 22, 25, 26, 27, 28, 29, 30)
            val array = ArrayList<String>(radii.size)
            for (item in radii) {
                array.add(item.toString())
            }
            fragment.addItem(SelectItem(R.string.bookmark_corner_radius, bookmarkCornerRadius.toString(), array) { value ->
                IntegerSettingSelectHandler(radii, array)(value)
            })
        }

        fragment.addItem(ButtonItem(R.string.restore_appearance) {
            alert(R.string.restore_appearance, init = ResetConfirmDialogSetup(this, fragment))
        })
        // Pages built before they are pushed skip this reload.
        if (isCurrentPage) fragment.reloadItems()
    }

    private fun buildHomepageStyleSettings() {
        // The style fragment's callback holds only a weak reference, so once this activity is
        // gone, the callback does nothing.
        val reference = WeakReference(this)
        pushFragment(HomeStyleFragment.newInstance(getAppString(R.string.homepage_style)) { bottom: Boolean ->
            reference.get()?.applySearchPosition(bottom)
        })
    }

    private fun buildHomepageSettings() {
        val fragment = SettingFragment.newInstance(getAppString(R.string.homepage_settings))
        buildHomepageItems(fragment, false)
        pushFragment(fragment)
    }

    @Subscribe
    fun onAbpUpdateFinish(event: AdblockEvent) {
        // The label is reset only while it still reads "updating". Once the ad-block page has been
        // closed, setOnClose has changed it to "done", and this check leaves that label alone.
        if (rightActionButton.text.toString() == getAppString(R.string.updating___)) {
            rightActionButton.textResource = R.string.update
        }
    }

    private fun buildEasyListItem(
        code: String,
        title: String,
        subscribed: List<String>,
    ): SwitchItem {
        // A list's switch starts on when its code is in the given subscribed list, and the
        // listener receives that code.
        return SwitchItem(title, subscribed.contains(code), valueChangeCallback = ShieldsSubscribeListener(code, this))
    }

    private fun buildAdBlockPlusSettings() {
        val fragment = SettingFragment.newInstance(getAppString(R.string.adblock_plus))
        fragment.addItem(SwitchItem(R.string.adblock_plus, ShieldsConfig.getIsAdblockEnable()) {
            AdblockToggle(it)
        })
        // Modes and labels are built in the same order, so a chosen label's index picks its mode.
        val arr = arrayOf(AutoUpdateMode.Off, AutoUpdateMode.WifiOnly, AutoUpdateMode.AllData)
        val array = ArrayList<String>(arr.size)
        for (item in arr) {
            array.add(item.label)
        }
        fragment.addItem(SelectItem(R.string.abp_autoupdate, AdblockManager.autoUpdateMode.label, array) { value ->
            ShieldsOptionSelector(arr, array)(value)
        })

        val updateTime = ShieldsConfig.getLastUpdateTime()
        val lastUpdateTitle = getAppString(R.string.abp_lastupdate)
        // The relative time is appended to the header only when a stored update time above zero
        // exists; otherwise the header shows the bare title.
        fragment.addHeader(if (updateTime > 0L) lastUpdateTitle + RelativeTimeFormatter.getRelativeTime(updateTime) else lastUpdateTitle)

        val fromSubscriptionList = SubscribeLanguages.getSubscribeLanguages()
        // Subscribed languages come first, in subscription order, and only if the language map has
        // a title for them. The other languages follow in map order, so none is listed twice. For
        // example, subscribed [b] with languages {a, b, c} gives b, a, c.
        for (subscriptionTitle in fromSubscriptionList) {
            if (AdblockManager.languages()[subscriptionTitle] != null) {
                val subscriptionName = AdblockManager.languages()[subscriptionTitle]!!
                fragment.addItem(buildEasyListItem(subscriptionTitle, subscriptionName, fromSubscriptionList))
            }
        }
        for ((key, value) in AdblockManager.languages()) {
            if (!fromSubscriptionList.contains(key)) {
                fragment.addItem(buildEasyListItem(key, value, fromSubscriptionList))
            }
        }

        fragment.addHeader(R.string.third_party_rules)
        // Third-party lists are checked against the same subscribed list as the languages.
        for ((key, value) in AdblockManager.subscriptions()) {
            fragment.addItem(buildEasyListItem(key, value, fromSubscriptionList))
        }
        fragment.addFooter()

        // Leaving this page sets the right button back to "done", which finishes the activity when
        // tapped.
        fragment.setOnClose {
            rightActionButton.textResource = R.string.done
            rightActionButton.setOnClickListener {
                finish()
            }
        }
        // The label shows whether an update is already running, and a tap starts one.
        rightActionButton.textResource = if (AdblockManager.isUpdating) R.string.updating___ else R.string.update
        rightActionButton.setOnClickListener {
            updateAdBlockRules()
        }
        pushFragment(fragment)
    }

    internal fun updateAdBlockRules() {
        // A second update is not started while one is running, and with no subscriptions there is
        // nothing to fetch.
        if (AdblockManager.isUpdating) {
            showTimedHudRes(R.string.updating___)
            return
        }
        val subscriptionCodes = SubscribeLanguages.getSubscribeLanguages()
        if (subscriptionCodes.isEmpty()) {
            showFailHudRes(R.string.no_subscription_rules)
            return
        }
        // A determinate bar HUD that does not dismiss itself is passed, together with the
        // activity, to the background update. The button label returns to "update" through
        // onAbpUpdateFinish.
        val hud = showStyledHud(KProgressHUD.Style.BAR_DETERMINATE, R.string.updating___)
        hud.setAutoDismiss(false)
        rightActionButton.textResource = R.string.updating___
        doAsync {
            AdblockManager.updateSubscriptions(subscriptionCodes, this@BrowserSettingActivity, hud)
        }
    }

    private fun buildAdBlockSettings() {
        // Uses SitePathSettingFragment rather than SettingFragment; the rows added here end with
        // the manual-marking header.
        val fragment = SitePathSettingFragment.create(getAppString(R.string.ad_block))
        fragment.addItem(
            DetailItem(
                R.string.adblock_plus,
                getAppString(if (ShieldsConfig.getIsAdblockEnable()) R.string.on else R.string.off)
            ) {
                buildAdBlockPlusSettings()
            }
        )
        fragment.addSeparator()
        fragment.addItem(SwitchItem(R.string.block_intrusive_ads, AppSettings.isBlockIntrusiveAds, valueChangeCallback = BlockIntrusiveAdsToggle))
        fragment.addHint(R.string.intrusive_ads_hint)
        fragment.addHeader(R.string.manually_mark_ads)
        pushFragment(fragment)
    }

    private fun buildPageOptions() {
        val fragment = SettingFragment.newInstance(getAppString(R.string.page_options))
        fragment.addItem(SwitchItem(R.string.page_up_down, AppSettings.isShowPageUpDown) {
            ShowPageUpDownToggle(it)
        })
        fragment.addHint(R.string.show_page_up_down_in_page_when_browsing)
        fragment.addSeparator()
        fragment.addItem(SwitchItem(R.string.touch_screen_to_turn_page, touchScreenToTurnPage) {
            touchScreenToTurnPage = it as Boolean
        })
        fragment.addHint(R.string.touch_the_screen_to_turn_page_hint)
        fragment.addSeparator()
        fragment.addItem(SwitchItem(R.string.volume_key_to_turn_pages, volumeKeyToTurnPages) {
            volumeKeyToTurnPages = it as Boolean
        })
        fragment.addSeparator()
        // 50 to 100 in steps of 10, giving six values. A chosen label maps back by index; for
        // example, "70%" is index 2, which gives 70.
        val v = (50..100 step 10).toList()
        val list = ArrayList<String>(v.size)
        for (item in v) {
            list.add("$item%")
        }
        fragment.addItem(SelectItem(R.string.percentage_of_page_turning, "$pageTurnPercentage%", list) { value ->
            pageTurnPercentage = v[list.indexOf(value.toString())]
        })
        pushFragment(fragment)
    }

    private fun buildInteractionSettings() {
        val fragment = SettingFragment.newInstance(getAppString(R.string.special_settings))
        fragment.addItem(SwitchItem(R.string.disable_vibration_feedback, AppSettings.isDisableVibration) {
            DisableVibrationSettingHandler(it as Boolean)
        })
        // The address-bar position and the fixed top bar are offered only on phones.
        if (!isTablet()) {
            fragment.addSeparator()
            val top = getAppString(R.string.top)
            val bottom = getAppString(R.string.bottom)
            fragment.addItem(
                SelectItem(R.string.search_url_input_position, if (isSearchAtBottom) bottom else top, arrayListOf(top, bottom)) { value ->
                    StringEqualityHandler(bottom)(value)
                }
            )
            fragment.addSeparator()
            fragment.addItem(SwitchItem(R.string.fixed_top_bar, AppSettings.isTopBarFixed) {
                TopBarFixedToggle(it)
            })
            fragment.addHint(R.string.fixed_top_bar_hint)
        }
        fragment.addSeparator()
        fragment.addItem(SwitchItem(R.string.forward_button_prefer_next_page, AppSettings.isPreferNextPage) {
            PreferNextPageToggle(it)
        })
        fragment.addHint(R.string.prefer_next_page_hint)
        fragment.addSeparator()
        fragment.addItem(SwitchItem(R.string.hide_quick_input_characters, AppSettings.isHideQuickInput) {
            HideQuickInputToggle(it)
        })
        fragment.addHint(R.string.hide_quick_input_characters_hint)
        pushFragment(fragment)
    }

    private fun buildAboutSettings() {
        val fragment = SettingFragment.newInstance(getAppString(R.string.about))
        fragment.addItem(DetailItem(R.string.tour, getAppString(R.string.new_str)) {
            TourState.finishTour = false
            finish()
        })
        fragment.addItem(DetailItem(R.string.app_details) {
            openMarket()
        })
        // The agreement and privacy rows open the same activity and differ only in the "privacy"
        // extra.
        if (AppGlobals.testMode) {
            fragment.addSeparator()
            fragment.addItem(DetailItem(R.string.agreement) {
                startActivity(intentFor<PrivacyActivity>("privacy" to false))
            })
            fragment.addItem(DetailItem(R.string.privacy) {
                startActivity(intentFor<PrivacyActivity>("privacy" to true))
            })
        }

        if (AppGlobals.testMode) {
            //add social media websites
            fragment.addHeader(R.string.follow_us)
            fragment.addItem(DetailItem(R.string.weibo) {
                // If the app is installed, the profile opens through the app's own URI scheme.
                // Otherwise, the web page opens in the current browser activity and settings
                // close.
                if (isPackageInstalled("com.sina.weibo")) {
                    val i = Intent(Intent.ACTION_VIEW)
                    i.addCategory(Intent.CATEGORY_DEFAULT)
                    i.addCategory(Intent.CATEGORY_BROWSABLE)
                    i.data = Uri.parse("sinaweibo://userinfo?uid=1000000000")
                    startActivity(i)
                } else {
                    AppGlobals.currentActivity?.openUrl("https://weibo.com/example")
                    finish()
                }
            })
        }
        fragment.addSeparator()
        val appVersion = AppGlobals.appVersionName
        fragment.addItem(DetailItem(R.string.feedback, "feedback@mail.example") {
            // A send intent with an email type goes through a chooser. The subject carries the
            // one-line device info, and the body starts empty.
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/rfc822"
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("feedback@mail.example"))
            intent.putExtra(Intent.EXTRA_SUBJECT, getDeviceInfo(appVersion, false))
            intent.putExtra(Intent.EXTRA_TEXT, "")
            startActivity(Intent.createChooser(intent, getAppString(R.string.feedback)))
        })
        fragment.addItem(LabelItem(R.string.version, appVersion) {
            // Tapping the version shows the multi-line device info in an alert, whose setup
            // receives the same text for copying.
            val content = getDeviceInfo(appVersion, true)
            alertWithTitle(content, init = CopyTextAlertLambda(this, content))
        })

        // The update row appears only when a pending version is set. pendingVersion is read again
        // on tap, and updateUrl falls back to an empty string.
        if (pendingVersion != null) {
            fragment.addItem(DetailItem(R.string.version_update, pendingVersion, true) {
                val latestVersion = pendingVersion!!
                val message = getString(R.string.new_version_release_hint, latestVersion.toString())
                showUpdateDialog(this, latestVersion, updateUrl ?: "", message, true)
            })
        }

        fragment.addHint("© 2022 Example Company")
        pushFragment(fragment)
    }

    private fun getDeviceInfo(appVersion: String, isMultiLine: Boolean): String {
        // Builds seven name:value entries: app name with version, brand, model, Android release,
        // language, ad-block language codes, and the number of JS extensions. They are joined by
        // newlines for the alert or by " : " for the one-line subject, for example "Brand:x :
        // Model:y".
        val list = ArrayList<String>()
        list.add(getAppString(R.string.alook) + ":" + appVersion)
        list.add("Brand:" + Build.BRAND)
        list.add("Model:" + Build.MODEL)
        list.add("Android:" + Build.VERSION.RELEASE)
        list.add("Lan:" + Locale.getDefault().language)
        list.add("Adblock:" + ShieldsConfig.getSubscribeLanCodesStr())
        list.add("JS:" + JsExtension.queryAllExtensions().size)
        return list.joinToString(if (isMultiLine) "\n" else " : ")
    }

    private fun buildCustomSettings() {
        // The extension and site rows are marked new, and each opens a list page that shows the
        // add button.
        val fragment = SettingFragment.newInstance(getAppString(R.string.custom_settings))
        //javascript
        fragment.addItem(
            DetailItem(R.string.javascript_extensions, getAppString(R.string.new_str), highlightJavascriptExtensions) {
                buildJavascriptExtensions()
            }
        )

        //site settings
        fragment.addItem(DetailItem(R.string.site_settings, getAppString(R.string.new_str)) {
            buildSiteSettings()
        })

        fragment.addSeparator()
        fragment.addItem(DetailItem(R.string.special_settings) {
            buildInteractionSettings()
        })

        // shortcut
        fragment.addItem(DetailItem(R.string.create_desktop_shortcut) {
            val builder = DarkModeManager.createAlertDialog(this)
            builder.setTitle(R.string.create_desktop_shortcut)
            // Labels and target addresses are parallel arrays indexed by the tapped position, so
            // both must keep the same order and length.
            val a1 = arrayOf(
                getAppString(R.string.launch_alook),
                getAppString(R.string.search),
                getAppString(R.string.qrcode_title),
                getAppString(R.string.library),
                getAppString(R.string.files_manager)
            )
            builder.setItems(a1) { _, position ->
                val aUrl = arrayOf(
                    "alook://",
                    "alook://search",
                    "alook://qrcode",
                    "alook://library",
                    "alook://filemanager"
                )
                // The first shortcut uses the fixed app name as its title instead of its launch
                // label; the others use their labels.
                val title = if (position == 0) "Alook" else a1[position]
                startActivity(intentFor<AddToHomeScreenActivity>("url" to aUrl[position], "title" to title))
            }
            builder.show()
        })

        fragment.addHeader(R.string.custom_app_icon_name)
        // Display modes are read only from API 23.
        if (Build.VERSION.SDK_INT >= 23) {
            //set frame-rate
            val modes = window.windowManager.defaultDisplay.supportedModes
            // The rate row appears only with more than one mode and at least one mode above 69 Hz,
            // so a screen limited to 60 Hz gets no choice.
            if (modes.size > 1 && modes.any { it.refreshRate.toInt() > 69 }) {
                // Modes are sorted ascending, then truncated to whole numbers with duplicates
                // dropped; modes of 60, 60, 90 and 120 give 60, 90, 120.
                modes.sortWith(compareBy<Display.Mode> { it.refreshRate })
                val fps = ArrayList<Int>()
                for (mode in modes) {
                    val refreshRate = mode.refreshRate.toInt()
                    if (!fps.contains(refreshRate)) {
                        fps.add(refreshRate)
                    }
                }
                val itemTitles = ArrayList<String>(fps.size)
                for (item in fps) {
                    itemTitles.add(item.toString())
                }
                // -1 is inserted at index 0, next to the auto label, so indexes in fps and
                // itemTitles still line up: [-1, 60, 90, 120] against [auto, "60", "90", "120"].
                fps.add(0, -1)
                itemTitles.add(0, getAppString(R.string.auto_select_rate))
                fragment.addSeparator()
                // A stored rate above zero is shown as its number; zero or below shows the auto
                // label.
                fragment.addItem(
                    SelectItem(
                        R.string.screen_refresh_rate,
                        if (screenRefreshRate > 0) screenRefreshRate.toString() else getAppString(R.string.auto_select_rate),
                        itemTitles
                    ) { value ->
                        RateOptionSelectHandler(itemTitles, fps, this)(value)
                    }
                )
                fragment.addHint(R.string.auto_select_rate_hint)
            }
        }

        fragment.addSeparator()
        //domain name auto completion
        fragment.addItem(SwitchItem(R.string.domain_name_auto_completion, AppSettings.isAutoComplete) {
            AutoCompleteSettingHandler(it as Boolean)
        })

        fragment.addSeparator()
        fragment.addItem(SwitchItem(R.string.show_tab_navigation_bar, AppSettings.isShowTabNavigationBar) {
            TabNavigationBarSettingHandler(it as Boolean)
        })
        fragment.addItem(SwitchItem(R.string.show_top_tabs_even_one_tab, AppSettings.isShowTopTabsOneTab) {
            AppSettings.setShowTopTabsOneTab(it as Boolean)
        })
        // Swapping the homepage and tab buttons, and swiping up on the toolbar below, are offered
        // only on phones.
        if (!AppGlobals.isTablet()) {
            fragment.addSeparator()
            fragment.addItem(SwitchItem(R.string.swap_homepage_tab_button_position, swapHomepageTabButtonPosition) {
                swapHomepageTabButtonPosition = it as Boolean
            })
        }

        if (!AppGlobals.isTablet()) {
            fragment.addSeparator()
            fragment.addItem(
                SwitchItem(R.string.swipe_up_toolbar_to_open_homepage, swipeUpToolbarToOpenHomepage, highlighted = highlightSwipeUpToolbar) {
                    swipeUpToolbarToOpenHomepage = it as Boolean
                }
            )
        }

        fragment.addSeparator()
        fragment.addItem(SwitchItem(R.string.disable_access_clipboard, AppSettings.isDisableAccessClipboard) {
            AppSettings.setDisableAccessClipboard(it as Boolean)
        })
        pushFragment(fragment)
    }

    internal fun buildDownloadItems(fragment: SettingFragment, isCurrentPage: Boolean) {
        fragment.clearItems()
        // The third-party downloader rows appear only when downloader apps are found. Each app's
        // display name is taken from index 3 of its entry.
        val downloaders = AppSettings.getDownloaderApps()
        if (downloaders.isNotEmpty()) {
            val list = arrayListOf(getString(R.string.none))
            list.addAll(downloaders.map { it[3] })

            fragment.addSeparator()
            // An empty stored downloader means none and selects the first option; choosing that
            // option stores an empty string again.
            val selected = if (defaultThirdPartyDownloader.isEmpty()) list[0] else defaultThirdPartyDownloader
            fragment.addItem(
                SelectItem(R.string.default_third_party_downloader, selected, list, highlighted = highlightDownloader) { value ->
                    defaultThirdPartyDownloader = if (value == list[0]) "" else value.toString()
                }
            )
            val videoList = arrayListOf(getString(R.string.built_in_downloader_option))
            videoList.addAll(downloaders.map { it[3] })

            fragment.addSeparator()
            // An empty stored value shows the built-in option. A choice is kept only if list
            // contains it; the built-in label is normally not in list, so choosing it stores an
            // empty string.
            val videoValue = if (videoDownloader.isEmpty()) videoList[0] else videoDownloader
            fragment.addItem(SelectItem(R.string.video_downloader, videoValue, videoList) { value ->
                videoDownloader = if (list.contains(value.toString())) value.toString() else ""
            })
        }
        //file storage location
        fragment.addSeparator()
        fragment.addItem(DetailItem(R.string.download_location) {
            val intent = Intent(this, MoveFileActivity::class.java)
            intent.putExtra("action", MoveFileActivity.ACTION_SELECT)
            // The picked folder comes back in onActivityResult under SELECTE_LOCATION_CODE.
            startActivityForResult(intent, SELECTE_LOCATION_CODE)
        })
        // The path row shows the location as an absolute path, read again each time
        // buildDownloadItems runs.
        val path = FileManagerUtils.getDownloadLocation().absolutePath
        fragment.addItem(PathItem(path))
        fragment.addHeader(R.string.built_in_downloader)

        // Thread counts offered. A choice maps back by index; for example, "12" is index 10, which
        // gives 12.
        val values = arrayOf(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 12, 14, 16)
        val array = ArrayList<String>(values.size)
        for (item in values) {
            array.add(item.toString())
        }
        fragment.addItem(SelectItem(R.string.download_thread_count, downloadThreadCount.toString(), array) { value ->
            downloadThreadCount = values[array.indexOf(value.toString())]
        })
        fragment.addSeparator()
        fragment.addItem(ButtonItem(R.string.restore_default) {
            alert(R.string.restore_default, init = AlertDialogBuilderAction(this, fragment))
        })
        if (isCurrentPage) fragment.reloadItems()
    }

    private fun clearData() {
        val fragment = SettingFragment.newInstance(getAppString(R.string.clear_data))
        // The switches only choose which kinds of data the button below clears; nothing is removed
        // until the button is pressed.
        fragment.addItem(SwitchItem(R.string.clear_history_on_exit, clearHistoryOnExit) {
            ClearHistoryOnExitToggle(it)
        })
        fragment.addSeparator()
        fragment.addItem(SwitchItem(R.string.history, AppSettings.isClearHistory, valueChangeCallback = ClearHistoryToggle))
        fragment.addItem(SwitchItem(R.string.caches, AppSettings.isClearCaches, valueChangeCallback = ClearCachesToggle))
        fragment.addItem(SwitchItem(R.string.search_history, AppSettings.isClearSearchHistory, valueChangeCallback = ClearSearchHistoryToggle))
        fragment.addItem(SwitchItem(R.string.cookies, AppSettings.isClearCookies) {
            AppSettings.setClearCookies(it as Boolean)
        })
        fragment.addItem(SwitchItem(R.string.account_and_password, AppSettings.isClearAccountAndPassword) {
            AppSettings.setClearAccountAndPassword(it as Boolean)
        })
        fragment.addSeparator()
        fragment.addItem(ButtonItem(R.string.clear_data) {
            if (AppSettings.isClearHistory) {
                SiteRepository.purgeOldVisits(0L)
            }
            if (AppSettings.isClearCaches) {
                // Each open tab's web view clears its cache, disk files included, and tabs without
                // a web view are skipped.
                for (tab in TabManager.tabs) {
                    val view = tab.webView ?: continue
                    view.clearCache(true)
                }
                // Glide's memory cache is cleared here on the main thread, and the disk part is
                // handed to doAsync so it runs in the background, as Glide requires for disk
                // clearing.
                Glide.get(this).clearMemory()
                doAsync(task = GlideCacheClearer)
            }
            if (AppSettings.isClearSearchHistory) {
                SearchHistory.clearRecentSearchHistory()
            }
            if (AppSettings.isClearCookies) {
                // With no cookie manager, this step is skipped.
                cookieManager?.removeAllCookie()
            }
            if (AppSettings.isClearAccountAndPassword) {
                // Saved logins are deleted inside a single Realm transaction.
                AppGlobals.defaultRealm.executeTransaction { realm ->
                    realm.delete(Login::class.java)
                }
            }
            // Success is shown once the selected steps have run or been started, and also when no
            // kind was selected.
            showSuccessHud(R.string.clear_success)
        })
        pushFragment(fragment)
    }

    private fun buildSearchEngineItems(fragment: SettingFragment) {
        fragment.clearItems()
        //default search engine
        val searchEngine = SearchEngines.getDefaultEngine()
        // Engine names are listed in the order of SearchEngines.engines, so a chosen name's index
        // finds its engine.
        val array = ArrayList<String>()
        for (item in SearchEngines.engines) {
            array.add(item.name)
        }
        fragment.addItem(
            SelectItem(R.string.default_search_engine, searchEngine.name, array, searchEngine.iconUrl) { value ->
                SearchEngines.setDefaultEngine(SearchEngines.engines[array.indexOf(value.toString())])
                // Marks the order for saving in onStop, then rebuilds and reloads this page so
                // both sections reflect the new default.
                pendingUpdate = true
                buildSearchEngineItems(fragment)
                fragment.reloadItems()
            }
        )
        fragment.addItem(SwitchItem(R.string.search_suggestions, searchSuggestions) {
            searchSuggestions = it as Boolean
        })
        fragment.addFooter()
        fragment.addHeader(R.string.quick_search_engines)
        val quickExcludedIds = SearchEngines.disabledEngineIds
        val size = SearchEngines.engines.size
        // Starts at index 1, so the first engine in the list gets no quick-search switch. Each
        // switch starts on unless the engine's uuid is among disabledEngineIds.
        for (i in 1 until size) {
            val engine = SearchEngines.engines[i]
            fragment.addItem(SwitchItem(engine.name, !quickExcludedIds.contains(engine.uuid), engine.iconUrl) {
                if (it as Boolean) SearchEngines.enableEngine(engine) else SearchEngines.disableEngine(engine)
            })
        }
    }

    /**
     * Builds the root page. Its row highlights use the same flags that onResume checks, so the row
     * leading to an automatically opened page is marked as well.
     */
    override fun createInitialFragment(): SettingFragment {
        val fragment = SettingFragment.newInstance(getAppString(R.string.setting))
        // The account row reads "on" when a user id is present.
        fragment.addItem(
            DetailItem(
                R.string.account_and_sync,
                getAppString(if (getHasUserId()) R.string.on else R.string.off)
            ) {
                pushFragment(AccountSettingFragment.newInstance(getAppString(R.string.account_and_sync)))
            }
        )
        fragment.addItem(
            DetailItem(R.string.general, highlighted = highlightLongPressButton != null || highlightSwipeBack) {
                buildGeneralSettings()
            }
        )
        fragment.addItem(
            DetailItem(
                R.string.display_settings,
                highlighted = highlightDarkMode || highlightAppearance || highlightWebThemeColor
            ) {
                buildDisplaySettings()
            }
        )
        fragment.addItem(DetailItem(R.string.download_settings, getAppString(R.string.new_str), highlightDownloader) {
            buildDownloadSettings()
        })
        fragment.addSeparator()

        fragment.addItem(DetailItem(R.string.ad_block, highlighted = highlightAdBlock) {
            buildAdBlockSettings()
        })
        fragment.addItem(DetailItem(R.string.page_options) {
            buildPageOptions()
        })
        fragment.addItem(DetailItem(R.string.reader_mode) {
            buildReaderModeSettings()
        })
        fragment.addItem(
            DetailItem(R.string.video_settings, highlighted = highlightVideoSettings || highlightPullDownToShrink) {
                buildVideoSettings()
            }
        )

        fragment.addSeparator()
        fragment.addItem(
            DetailItem(R.string.homepage_settings, getAppString(R.string.wallpaper), highlightHomepageSearch || highlightLogo) {
                buildHomepageSettings()
            }
        )
        fragment.addItem(DetailItem(R.string.search_engines, highlighted = highlightSearchEngines) {
            buildSearchEngines()
        })
        fragment.addItem(DetailItem(R.string.privacy_settings, getAppString(R.string.new_str)) {
            buildPrivacySettings()
        })
        fragment.addItem(
            DetailItem(R.string.custom_settings, highlighted = highlightJavascriptExtensions || highlightSwipeUpToolbar) {
                buildCustomSettings()
            }
        )

        fragment.addSeparator()
        fragment.addItem(DetailItem(R.string.clear_data) {
            clearData()
        })
        fragment.addItem(DetailItem(R.string.about) {
            buildAboutSettings()
        })

        fragment.addFooter()
        return fragment
    }

    companion object {
        /**
         * Request codes for the gallery, folder and logo pickers; request code 1011 in
         * onActivityResult is handled separately.
         */
        private val GALLERY_REQUEST_CODE = 1
        private val SELECTE_LOCATION_CODE = 2
        private val SELECTE_LOGO_CODE = 3

        /**
         * These flags are static and cleared in onDestroy. They are read on the first resume to
         * pick a page to open, and by the builders to mark rows.
         */
        var highlightLongPressButton: BottomButton? = null
        var highlightHomepageSearch = false
        /**
         * openClearData opens the clear-data page rather than marking a row.
         */
        var openClearData = false
        var highlightDarkMode = false
        var highlightAppearance = false
        var highlightVideoSettings = false
        var highlightSearchEngines = false
        var highlightAdBlock = false
        var highlightSwipeBack = false
        var highlightJavascriptExtensions = false
        var highlightPullDownToShrink = false
        var highlightSwipeUpToolbar = false
        var highlightDownloader = false
        var highlightWebThemeColor = false
        var highlightLogo = false
    }
}
