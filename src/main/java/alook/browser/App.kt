/*
 * Bootstraps the app process. The main process fills shared fields in AppGlobals, starts a local
 * ErrorPageServer and builds loopback URLs from its port, sets up Realm with AppRealmMigration,
 * and starts a background cleanup thread. A process whose name contains ":m3u8" skips all of this.
 * XWalk starts asynchronously, and its completion callback sets AppGlobals.networkAvailable and
 * calls initialize() on the current activity. Locale-derived flags are recomputed on every
 * configuration change, and the memory callbacks forward to Glide and TabManager.
 */
package alook.browser

import alook.browser.download.DownloadRecordListener
import alook.browser.download.DownloadTaskManager
import alook.browser.errorpage.ErrorPageServer
import alook.browser.misc.AutoClickConfig
import alook.browser.misc.ElementHidingRules
import alook.browser.settings.AppSettings
import alook.browser.tab.TabManager
import alook.browser.utils.EventBusHolder
import alook.browser.wxapi.WXEntryActivity
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Process
import com.bumptech.glide.Glide
import d.a.a.a.a
import io.realm.Realm
import io.realm.RealmConfiguration
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.util.Locale
import org.jetbrains.anko.runOnUiThread
import org.xwalk.core.XWalkInitializer

class App : Application(), XWalkInitializer.XWalkInitListener {

    /**
     * Assigned on each pass of the port loop in onCreate, and read after the loop for its
     * listeningPort.
     */
    private lateinit var httpServer: ErrorPageServer

    /**
     * On API 28 and above this asks the platform for the process name; older versions read the
     * first line of /proc/<pid>/cmdline and trim it. The result is null when that read throws.
     */
    private fun currentProcessName(): String? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName()
        } else {
            var procName: String? = null
            try {
                val pid = Process.myPid()
                val file = File("/proc/$pid/cmdline")
                val br = BufferedReader(FileReader(file))

                procName = br.readLine().trim()

                br.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return procName
        }
    }

    /**
     * testMode becomes true when the country is CN or the language tag contains "zh-Hans", and
     * appInForeground is true for any tag containing "zh". For example, "zh-Hant-TW" gives
     * testMode false and appInForeground true.
     */
    private fun configureLanguage() {
        AppGlobals.testMode = false
        val locale = Locale.getDefault()
        val lang = locale.toLanguageTag()
        val country = locale.country
        if (country.contentEquals("CN")) {
            AppGlobals.testMode = true
        } else {
            if (lang.contains("zh-Hans")) {
                AppGlobals.testMode = true
            }
        }
        AppGlobals.appInForeground = lang.contains("zh")
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        configureLanguage()
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreate() {
        super.onCreate()
        val procName = currentProcessName()
        // Returning here leaves that process without AppGlobals, Realm or the local server being
        // set up by this method.
        if (procName != null && procName.contains(":m3u8")) {
            return
        }

        AppGlobals.appContext = this
        val packName = packageName
        // Any package name other than "alook.browser" sets paused, which also selects the WeChat
        // app id.
        AppGlobals.paused = packName != "alook.browser"
        WXEntryActivity.wxAppId = if (AppGlobals.paused) {
            "YOUR_WECHAT_APP_ID_ALT"
        } else {
            "YOUR_WECHAT_APP_ID"
        }

        val pref = getSharedPreferences(packName, Context.MODE_PRIVATE)
        AppGlobals.defaultPrefs = pref
        AppGlobals.incognito = AppGlobals.isTablet()

        XWalkInitializer(this, this).initAsync()

        a.b(this)

        // Try the saved port first, then let the system pick a free one
        val ports = arrayOf(AppGlobals.sessionId, 0)
        // A candidate whose start throws is stopped and the next one tried; port 0 lets the system
        // choose. If both throw, the loop ends with the second server assigned and setup
        // continues.
        for (p in ports) {
            httpServer = ErrorPageServer(p)
            try {
                httpServer.start()
                break
            } catch (e: Exception) {
                httpServer.stop()
            }
        }

        AppGlobals.sessionId = httpServer.listeningPort
        AppGlobals.lastUrl = "http://127.0.0.1:"
        AppGlobals.userAgent = "http://127.0.0.1:" + AppGlobals.sessionId
        AppGlobals.lastTitle = AppGlobals.userAgent + "/home"
        AppGlobals.mobileUserAgent = AppGlobals.userAgent + "/errors"
        AppGlobals.deviceId = AppGlobals.userAgent + "/reader-mode"
        val appBus = EventBusHolder.getBus()
        AppGlobals.appEventBus = appBus
        // Realm.init and the default configuration must come before getDefaultInstance below;
        // schema version 3 is the version AppRealmMigration brings older data up to.
        Realm.init(this)
        val config = RealmConfiguration.Builder()
        config.schemaVersion(3L)
        config.migration(AppRealmMigration())
        Realm.setDefaultConfiguration(config.build())

        val defaultRealm = Realm.getDefaultInstance()
        AppGlobals.defaultRealm = defaultRealm
        // Finished downloads are written into their records (and the downloads screen told).
        DownloadTaskManager.setListener(DownloadRecordListener)

        configureLanguage()

        // When no m3u8 task is active, this thread empties the m3u8 directory except ".nomedia".
        // It then decodes the wallpaper into appIcon and refreshes the current activity on the UI
        // thread, loads element-hiding rules and auto-click config, and finally deletes everything
        // in the tmp directory.
        object : Thread() {
            override fun run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
                if (DownloadTaskManager.m3u8Tasks.isEmpty()) {
                    for (tmpFile in getM3u8Dir().listFilesSafe()) {
                        if (!tmpFile.name.contentEquals(".nomedia")) {
                            tmpFile.deleteRecursively()
                        }
                    }
                }

                if (AppSettings.wallpaperFile != null) {
                    val wallpaperFile = AppSettings.wallpaperFile
                    // The property is read into a local and checked again, because Kotlin cannot
                    // smart-cast the property itself.
                    val wallpaper = if (wallpaperFile == null)
                        null
                    else
                        wallpaperFile.decodeBitmap()
                    AppGlobals.appIcon = wallpaper
                    runOnUiThread {
                        AppGlobals.currentActivity?.updateWallpaper()
                    }
                }

                ElementHidingRules.loadRules()
                AutoClickConfig.loadConfig()
                // Delete all tmp files
                val tmpFiles = getTmpDir().listFilesSafe()
                tmpFiles.forEach {
                    it.deleteRecursively()
                }
            }
        }.start()

    }

    override fun onLowMemory() {
        super.onLowMemory()
        Glide.get(this).clearMemory()
        TabManager.resumeAll()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        Glide.get(this).trimMemory(level)
        // Level 60 is TRIM_MEMORY_MODERATE, so only that level and more severe ones also call
        // resumeAll.
        if (level >= 60)
            TabManager.resumeAll()
    }

    override fun onXWalkInitCompleted() {
        AppGlobals.networkAvailable = true
        AppGlobals.currentActivity?.initialize()
    }
}
