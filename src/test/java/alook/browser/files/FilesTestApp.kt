package alook.browser.files

import alook.browser.AppGlobals
import alook.browser.utils.EventBusHolder
import android.app.Application
import android.content.Context
import io.realm.Realm
import org.robolectric.RuntimeEnvironment

/** What the app's start sets up that downloads and files use: context, settings, bus and store. */
fun startFilesTestApp(): Application {
    val app = RuntimeEnvironment.getApplication()
    AppGlobals.appContext = app
    // No main screen is open: an m3u8 download is then not converted.
    AppGlobals.currentActivity = null
    AppGlobals.defaultPrefs = app.getSharedPreferences(app.packageName + "_preferences", Context.MODE_PRIVATE)
    AppGlobals.appEventBus = EventBusHolder.getBus()
    Realm.init(app)
    AppGlobals.defaultRealm = Realm.getDefaultInstance()
    return app
}
