package alook.browser

import alook.browser.model.DownloadModel
import android.content.Context
import android.content.SharedPreferences
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.squareup.otto.Bus
import com.torbelix.xwalk.refactor.XWalkCookieManager
import io.realm.Realm
import java.io.File

// The helper objects the downloads screen calls, under the names it calls them; each hands on to
// the app's own globals, measures and view helpers.

object AppContext {
    fun realm(): Realm = AppGlobals.defaultRealm
    fun context(): Context = AppGlobals.appContext
    fun bus(): Bus = AppGlobals.appEventBus
    fun prefs(): SharedPreferences = AppGlobals.defaultPrefs
    fun putPrefInt(key: String, value: Int) = AppGlobals.putIntPref(key, value)
    fun putPrefString(key: String, value: String) = AppGlobals.putStringPref(key, value)
    fun putPrefBoolean(key: String, value: Boolean) = AppGlobals.putBooleanPref(key, value)
    fun getPrefString(key: String): String = AppGlobals.getStringPrefOr(key)
    fun getPrefBoolean(key: String, default: Boolean): Boolean = AppGlobals.getBooleanPrefOr(key, default)
}

object Globals {
    fun margin(): Int = commonMargin
    fun toolbarHeight(): Int = bottomBarHeight
    fun bottomBarHeight(): Int = bottomBarHeight
    /** The segmented control's row under the title. */
    fun segmentHeight(): Int = iOSMiniTouchSize
    fun segmentBottomMargin(): Int = HalfCommonMargin
    fun runLater(block: () -> Unit) = runOnNextLoop(block)
    fun cookieManager(): XWalkCookieManager? = cookieManager
}

object Helpers {
    fun setHidden(view: View, hidden: Boolean) = view.setHidden(hidden)
    fun setFontSize(view: TextView, size: Float) = view.setTextSizeSp(size)
    fun makeClickable(view: View) = view.setBorderlessBackground()
    fun styleToolbarText(view: TextView) = view.setStrokeMedium()
    fun styleBottomBarText(view: TextView) = view.setStrokeLight()
    fun getClipboardText(): String? = alook.browser.getClipboardText()
    fun reloadViews(view: View) = view.invalidate()

    /** A system download that finished: its record takes the file and is marked done. */
    fun markDownloadCompleted(model: DownloadModel, file: File) {
        saveDownloadFile(model, file)
        AppGlobals.defaultRealm.executeTransaction { model.done = true }
    }
}

object StringUtils {
    fun formatSize(size: Long): String = size.formatSize()
    fun formatSizeShort(size: Long): String = size.formatSizeOneDecimal()
    fun fileExtension(name: String): String = name.getUrlFileExtension()
    fun fileBaseName(name: String): String = name.substringBeforeLast('.')
}

object Dialogs {
    fun alertBuilder(context: Context, cancelable: Boolean): AlertDialog.Builder = DarkModeManager.createAlertDialog(context, cancelable)
}
