package alook.browser

import alook.browser.model.TabData
import alook.browser.tab.PrivateMode
import alook.browser.tab.TabManager
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import fi.iki.elonen.NanoHTTPD
import io.realm.Realm
import java.time.Duration
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * What the tests on the main screen share: the app's globals as App sets them, BrowserActivity
 * made and initialized as the app starts it (its first tab closed, so a test starts with none),
 * a local server that answers with [serve], and waits on the main looper.
 */
abstract class BrowserTestBase {
    protected val app = RuntimeEnvironment.getApplication()
    protected lateinit var server: NanoHTTPD
    protected lateinit var controller: ActivityController<BrowserActivity>
    protected lateinit var activity: BrowserActivity

    /** The local server's answer to a request. */
    protected abstract fun serve(session: NanoHTTPD.IHTTPSession): NanoHTTPD.Response

    /** Runs once the globals and the server are set, before the main screen starts. */
    protected open fun beforeStart() {}

    @Before
    fun startBrowser() {
        AppGlobals.appContext = app
        AppGlobals.defaultPrefs = PreferenceManager.getDefaultSharedPreferences(app)
        Realm.init(app)
        AppGlobals.defaultRealm = Realm.getDefaultInstance()
        AppGlobals.defaultRealm.executeTransaction { it.delete(TabData::class.java) }
        getTabStateDir().deleteRecursively()
        PrivateMode.setPrivateMode(false)
        server = object : NanoHTTPD("127.0.0.1", 0) {
            override fun serve(session: IHTTPSession): Response = this@BrowserTestBase.serve(session)
        }
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true)
        beforeStart()
        controller = Robolectric.buildActivity(BrowserActivity::class.java).setup()
        activity = controller.get()
        activity.initialize()
        TabManager.currentTab?.let { TabManager.closeTab(it, false) }
    }

    @After
    fun stopBrowser() {
        activity.dismissHud()
        TabManager.selectTab(null)
        TabManager.tabs.toList().forEach { TabManager.closeTab(it, false) }
        idleFor(100)
        server.stop()
    }

    protected fun url(path: String) = "http://127.0.0.1:${server.listeningPort}/$path"

    protected fun page(title: String): NanoHTTPD.Response =
        NanoHTTPD.newFixedLengthResponse("<html><head><title>$title</title></head><body>$title</body></html>")

    /** Runs the main looper, the clock moving on with it, for this long. */
    protected fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Runs the main looper, where the engine and the loaders report, until the condition holds. */
    protected fun waitFor(what: String, seconds: Int = 30, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            idleFor(10)
            Thread.sleep(10)
        }
    }

    protected fun views(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())
}
