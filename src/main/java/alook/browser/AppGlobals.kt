/*
 * Holds process-wide browser state: the application context, default preferences, event bus and
 * Realm instance, plus session flags and strings. The lateinit fields must be set before any
 * helper here runs, since the preference helpers read defaultPrefs and the screen, icon and
 * analytics helpers read appContext. Preference writes use apply, so they persist asynchronously
 * while reads see the new value at once. Setting incognito also changes the tablet layout flag and
 * recomputes screen sizes.
 */
package alook.browser

import alook.browser.settings.AppSettings

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.telephony.TelephonyManager
import android.util.DisplayMetrics
import android.view.WindowManager

import com.squareup.otto.Bus
import com.umeng.analytics.MobclickAgent

import io.realm.Realm

import java.io.File

import org.jetbrains.anko.runOnUiThread
import alook.browser.UiUtils.updateScreenSizes

object AppGlobals {
    val isDebug = false

    const val LocalHostName = "127.0.0.1"

    /**
     * Reading any of these before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var appContext: Context
    @JvmStatic
    lateinit var defaultPrefs: SharedPreferences
    lateinit var appEventBus: Bus
    lateinit var defaultRealm: Realm

    val appDataDir: File
        get() = appContext.getDir("data", Context.MODE_PRIVATE)

    val appDataPath: String
        get() = appDataDir.path

    val packageName: String
        get() = appContext.packageName

    var testMode = false
    var appInForeground = false

    var networkAvailable: Boolean = false

    var currentActivity: BrowserActivity? = null

    var paused = false

    var lastUrl: String = ""
    @JvmStatic
    var lastTitle: String = ""

    var userAgent: String = ""
    var mobileUserAgent: String = ""
    var deviceId: String = ""
    var appIcon: Bitmap? = null

    fun getBooleanPref(key: String): Boolean {
        return defaultPrefs.getBoolean(key, false)
    }

    @JvmStatic
    fun putBooleanPref(key: String, value: Boolean) {
        defaultPrefs.edit().putBoolean(key, value).apply()
    }

    fun putIntPref(key: String, value: Int) {
        defaultPrefs.edit().putInt(key, value).apply()
    }

    fun getIntPref(key: String, default: Int) = defaultPrefs.getInt(key, default)

    fun getFloatPref(key: String, default: Float) = defaultPrefs.getFloat(key, default)

    fun putFloatPref(key: String, value: Float) {
        defaultPrefs.edit().putFloat(key, value).apply()
    }

    fun getStringPref(key: String, defaultValue: String = ""): String {
        return defaultPrefs.getString(key, defaultValue)!!
    }

    fun putStringPref(key: String, value: String?) {
        // Null and empty both remove the key, so getStringPref returns the default for either.
        if (!value.isNullOrEmpty()) {
            defaultPrefs.edit().putString(key, value).apply()
        } else {
            removePref(key)
        }
    }

    fun putStringSet2(key: String, value: Set<String>) {
        // The key is removed and the set written in two separate edits, applied in that order.
        defaultPrefs.edit().remove(key).apply()
        defaultPrefs.edit().putStringSet(key, value).apply()
    }

    fun removePref(key: String) {
        defaultPrefs.edit().remove(key).apply()
    }

    fun putBooleanOrClear(key: String, value: Boolean) {
        // Only true is stored; false deletes the key, and getBooleanPref reads a missing key as
        // false.
        if (value) {
            putBooleanPref(key, true)
        } else {
            removePref(key)
        }
    }

    fun runSafely(block: () -> Unit) {
        // Exceptions from block are swallowed; since isDebug is fixed to false here, the rethrow
        // branch never runs.
        try {
            block()
        }
        catch (e: Exception) {
            if (AppGlobals.isDebug) {
                throw e
            }
        }
    }

    @JvmStatic
    fun withAppContext(f: Context.() -> Unit) {
        // Runs f on the main thread with the application context as receiver.
        appContext.runOnUiThread(f)
    }

    fun logEvent(name: String, attrs: Map<String,String>? = null) {
        // A null or empty map sends the event without attributes.
        if (attrs.isNullOrEmpty()) {
            MobclickAgent.onEvent(appContext, name)
        }
        else {
            MobclickAgent.onEventObject(appContext, name, attrs)
        }
    }

    var sessionId = 52888

    /** Whether the browser starts in full screen before the user chooses (menu, "isFullscreen"). */
    val fullscreenDefault = false

    // for incognito mode
    var incognito: Boolean = false
        set(value) {
            field = value
            // Incognito always turns the tablet layout off; leaving it restores the value from
            // isNewLayout, then screen sizes are recomputed for the new layout.
            AppSettings.isTabletLayout = if (value) false else AppSettings.isNewLayout
            updateScreenSizes()
        }

    // diagonal size of the screen in inches
    fun isLargeScreen(): Boolean {
        val wm = appContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val dm = DisplayMetrics()
        display.getMetrics(dm)
        // Each side is pixels over dots per inch, in inches; for example 1200 by 1920 pixels at
        // 240 dpi gives 5 and 8 inches, a diagonal of about 9.43, so the result is true.
        val x = Math.pow((dm.widthPixels / dm.xdpi).toDouble(), 2.0).toFloat()
        val y = Math.pow((dm.heightPixels / dm.ydpi).toDouble(), 2.0).toFloat()
        val screenInches = Math.sqrt((x + y).toDouble()).toFloat()
        return screenInches >= 8
    }

    fun isTablet(): Boolean {
        val screenLayout = appContext.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        // A large screen counts as a tablet only if its diagonal reaches 8 inches or the device
        // reports no phone radio; xlarge always counts, and every other size never does.
        if (screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            return isLargeScreen() || (appContext.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.phoneType == TelephonyManager.PHONE_TYPE_NONE
        }
        return screenLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE
    }

    /**
     * Falls back to "1.0" when the version name is null or the package lookup throws.
     */
    val appVersionName: String get() = try { appContext.packageManager.getPackageInfo(packageName, 0).versionName ?: "1.0" } catch (ex: Exception) { "1.0" }

    /**
     * use closes the asset stream after decoding.
     */
    fun loadAppIcon(): Bitmap = appContext.assets.open("icons/alook.png").use { BitmapFactory.decodeStream(it) }

    fun getStringPrefOr(key: String, defaultValue: String = "") = defaultPrefs.getString(key, defaultValue)!!
    fun getBooleanPrefOr(key: String, default: Boolean = false) = defaultPrefs.getBoolean(key, default)

    fun markHintShown(key: String) {
        putBooleanPref(key, true)
    }
}
