
/*
 * Holds the browser's shared UI sizes, animation timings and window helpers. Most sizes are px
 * vals converted from dp once, when the object is first used, with the density read from
 * appContext. So appContext must be ready before UiUtils is touched, and those vals do not follow
 * later density changes. The bar sizes are kept in private-set vars that updateScreenSizes fills
 * from screen height, incognito and tablet layout; until it runs they are 0 or false. Other
 * helpers build request headers with cookies from cookieManager, set system bar icon flags by
 * colour brightness, and post work to a Handler.
 */
package alook.browser

import alook.browser.settings.AppSettings
import alook.browser.utils.ThemeColors
import android.app.PendingIntent
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.util.DisplayMetrics
import android.view.View
import android.view.Window
import androidx.recyclerview.widget.RecyclerView
import com.torbelix.xwalk.refactor.XWalkCookieManager
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.math.roundToInt
import org.jetbrains.anko.windowManager
import alook.browser.AppGlobals.appContext
import alook.browser.DarkModeManager.isNightMode

object UiUtils {

    const val AlookEmail = "feedback@mail.example"

    const val AlookIcon = "file:///android_asset/icons/alook.png"

    const val NOT_FOUND = -1

    const val SpeedLimit = 40

    const val STRING_SPLIT = "-|-"

    const val CommonAnimationDuration = 350L

    /**
     * Like every dpToPxRounded val here, this is fixed at object init. At density 2.75, 2 dp is
     * 5.5, which rounds to 6 px.
     */
    val TwoDP = dpToPxRounded(2)

    /**
     * Frame length in ms from which the other durations are derived. 350 − 35 gives 315 for the
     * minus-one-frame duration, and two and three frames give 70 and 105.
     */
    const val OneFrameTime: Long = 35

    //去掉第一帧的时间
    const val CommonAnimationMinusOneFrameDuration: Long = CommonAnimationDuration - OneFrameTime

    const val OneDP = 2

    val searchEngineIconSize = dpToPxRounded(30)

    val AndroidMiniTouchSize = dpToPxRounded(48)

    val singleLineCellHeight = AndroidMiniTouchSize

    val iosMiniTouchSize = dpToPxRounded(44)

    val keyboardHeightLimit = dpToPxRounded(111)

    val popupWindowElevation = dpToPxFloat(14.5f)

    //适用平板
    val PadActionButtonWidth = dpToPxRounded(57)

    val NormalBottomHeight = dpToPxRounded(51)

    @JvmStatic
    val defaultHomeCellHeight = dpToPxRounded(112)

    val SiteIconSize = dpToPxRounded(28)

    val siteIconMargin = dpToPxRounded(12)

    val SiteTitleMarginStart = dpToPxRounded(52)

    val SiteCellHeight = dpToPxRounded(58)

    val commonMargin = dpToPxRounded(8)

    const val DefaultIconTextSize = 35f

    val commonCorner = commonMargin

    val DIP12 = dpToPxRounded(12)

    val DIP14 = dpToPxRounded(14)

    val DIP5 = dpToPxRounded(5)

    val halfCommonMargin = dpToPxRounded(4)

    @JvmStatic
    val margin10 = dpToPxRounded(10)

    val deleteButtonWidth = dpToPxRounded(74)

    val sideMargin = dpToPxRounded(16)

    val cellSideMargin = dpToPxRounded(20)

    val ProgressBarHeight = dpToPxRounded(2)

    /**
     * Chosen once from incognito at object init: 16 dp in incognito, 14 dp otherwise. Later
     * changes to incognito do not update it.
     */
    val FVBOTTOM = if (AppGlobals.incognito) sideMargin else DIP14

    val FVHEIGHT = iosMiniTouchSize

    val fvWidth = FVHEIGHT + halfCommonMargin

    /**
     * Set from outside. While it is null, buildRequestHeaders adds no Cookie header.
     */
    @JvmStatic
    var cookieManager: XWalkCookieManager? = null

    val displayMetrics2: DisplayMetrics
        get() = appContext.resources.displayMetrics

    val density: Float
        get() = displayMetrics2.density

    fun dpToPxRoundedF(dp: Float): Int = (dp * density).roundToInt()

    /**
     * Floors where dpToPxRounded rounds. At density 2.625, 1 dp is 2.625, which floors to 2 here
     * but would round to 3.
     */
    fun dpToPxFloor(dp: Float): Int = Math.floor((density * dp).toDouble()).toFloat().toInt()

    fun dpToPxFloorInt(dp: Int): Int = Math.floor((density * dp).toDouble()).toFloat().toInt()

    fun dpToPxFloat(dp: Float) = (density * dp)

    @JvmStatic
    fun dpToPxRounded(dp: Int) = (dp * density).roundToInt()

    fun isAndroidOOrLater() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    var isLargeScreen = false
        private set

    var bottomBarHeight: Int = 0
        private set

    var bottomBarHeightFloat = 0f
        private set

    var bottomIconSize = 0
        private set

    var toolbarWidth = 0
        private set

    var tabBarHeight = 0
        private set

    var tabWidth = 0
        private set

    // Recomputes the screen dependent bar sizes
    fun updateScreenSizes() {
        // Uses the default display's raw pixel height. For example, 2340 px at density 2.75 is
        // about 851 dp, which is over 736, so the screen counts as large.
        isLargeScreen = AppGlobals.incognito ||
                pxToDp(appContext.windowManager.defaultDisplay.height) > 736.0f
        // Incognito uses 51 dp, a large screen 48 dp and a smaller screen 44 dp.
        val height = if (AppGlobals.incognito) {
            NormalBottomHeight
        } else {
            if (isLargeScreen) {
                AndroidMiniTouchSize
            } else {
                iosMiniTouchSize
            }
        }
        bottomBarHeight = height
        // The icon is 82% of the bar, truncated. A 144 px bar gives 118.08, which is stored as
        // 118.
        bottomIconSize = (height * 0.82).toInt()
        bottomBarHeightFloat = height.toFloat()
        toolbarWidth = if (AppSettings.isTabletLayout) {
            PadActionButtonWidth
        } else {
            NormalBottomHeight
        }
        tabBarHeight = dpToPxRounded(if (AppGlobals.incognito) 39 else 36)
        tabWidth = dpToPxRounded(if (AppSettings.isTabletLayout) 41 else 57)
    }

    /**
     * FLAG_IMMUTABLE is added only from API 23. The two flags are separate bits, so + gives the
     * same value as a bitwise or.
     */
    val pendingIntentFlags: Int
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE + PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT

    fun pxToDp(px: Int) = px.toFloat() / density

    fun floatPxToDp(px: Float) = px.toFloat() / density

    fun pxToDpRounded(px: Int) = pxToDp(px).roundToInt()

    fun isAndroidMOrLater() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

    fun selectByPadMode(
        padValue: Int,
        phoneValue: Int
    ) = if (AppSettings.isTabletLayout) {
        padValue
    } else {
        phoneValue
    }

    val screenHeightDp: Float
        get() = pxToDp(screenHeight)

    val screenHeight: Int
        get() = appContext.windowManager.defaultDisplay.height

    val screenWidthDp: Float
        get() = pxToDp(screenWidth)

    val screenWidth: Int
        get() = appContext.windowManager.defaultDisplay.width

    /**
     * Accept is always set. A null or empty user agent or referer is left out rather than sent
     * blank.
     */
    fun buildRequestHeaders(userAgent: String?, referer: String?): Map<String, String> {
        val map = HashMap<String, String>()
        map["Accept"] = "*/*"
        if (!userAgent.isNullOrEmpty()) {
            map["User-Agent"] = userAgent
        }
        if (!referer.isNullOrEmpty()) {
            map["Referer"] = referer
            // The cookie is looked up for the referer URL. With no referer, no Cookie header is
            // sent, even when cookieManager is set.
            val cookie = cookieManager?.getCookie(referer)
            if (!cookie.isNullOrEmpty()) {
                map["Cookie"] = cookie
            }
        }
        return map
    }

    @JvmStatic
    fun getAppString(res: Int): String = appContext.getString(res)

    fun RecyclerView.ViewHolder.getString(strID: Int): String = itemView.resources.getString(strID)

    /**
     * Builds a local-time stamp of digits and underscores in year, month, day, hour, minute,
     * second order, using the default locale.
     */
    fun timestampString(): String =
        SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(Date(System.currentTimeMillis()))

    // Perceived brightness below the threshold counts as dark
    fun isDarkColor(color: Int): Boolean =
        Color.red(color) * 0.299 + Color.green(color) * 0.587 + Color.blue(color) * 0.114 < 183.0

    // dark == true clears the light flag so the navigation bar icons turn light
    fun setNavigationBarDark(window: Window?, dark: Boolean) {
        // SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR exists from API 26, so on older versions the flags
        // are left unchanged.
        if (!isAndroidOOrLater()) {
            return
        }
        val view = window?.decorView ?: return
        val flags = view.systemUiVisibility
        view.systemUiVisibility = if (dark) {
            flags and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
        } else {
            flags or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        }
    }

    // dark == true clears the light flag so the status bar icons turn light
    fun setStatusBarDark(window: Window?, dark: Boolean) {
        if (!isAndroidMOrLater()) {
            return
        }
        val view = window?.decorView ?: return
        val flags = view.systemUiVisibility
        view.systemUiVisibility = if (dark) {
            flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        } else {
            flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    @JvmStatic
    fun applyNavigationBarColor(window: Window?) {
        if (window != null) {
            // Below API 26 and outside night mode the bar is set to black. Otherwise the theme's
            // navigation colour is used.
            window.navigationBarColor = if (!isAndroidOOrLater() && !isNightMode()) Color.BLACK else ThemeColors.navigationBarColor
        }
        if (isAndroidOOrLater()) {
            // The icon flag follows the colour's brightness. For (180,180,180) the weighted sum is
            // 180, which is below 183, so the light-icon flag is cleared.
            setNavigationBarDark(window, useDarkNavigationBar())
        }
    }

    /**
     * Handler() binds to the calling thread's Looper, so this must be called on a thread that has
     * one. The block runs there after delayMillis ms.
     */
    fun runDelayed(delayMillis: Long, block: () -> Unit) {
        val task = Runnable { block() }
        val h = Handler()
        h.postDelayed(task, delayMillis)
    }

    fun postToMainThread(block: () -> Unit) {
        Handler().post { block() }
    }

    const val TwoFrameTime = OneFrameTime * 2

    const val ThreeFrameTime = OneFrameTime * 3

    // A dark navigation bar colour needs light icons
    fun useDarkNavigationBar(): Boolean = isDarkColor(ThemeColors.navigationBarColor)

    // Side and top margin of the fields in an input dialog, in px
    fun Context.dialogMargin(): Int = (24 * resources.displayMetrics.density).roundToInt()

    // Height of the system status bar in px, 0 when the system gives none
    fun getStatusBarHeight(): Int {
        val res = AppGlobals.appContext.resources
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }

    // The top toolbar has the height of the bottom bar
    fun getToolbarHeight(): Int = bottomBarHeight
}
