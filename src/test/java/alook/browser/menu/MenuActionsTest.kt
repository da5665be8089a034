package alook.browser.menu

import alook.browser.AppGlobals
import alook.browser.BrowserActivity
import alook.browser.R
import alook.browser.getTabStateDir
import alook.browser.model.TabData
import alook.browser.tab.PrivateMode
import alook.browser.tab.TabController
import alook.browser.tab.TabManager
import android.app.AlertDialog
import android.os.Looper
import android.preference.PreferenceManager
import fi.iki.elonen.NanoHTTPD
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** The menu's actions, the page info menu's and the tab tray's, as the user reaches them on BrowserActivity. */
@RunWith(RobolectricTestRunner::class)
class MenuActionsTest {
    private lateinit var server: NanoHTTPD
    private lateinit var activity: BrowserActivity

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        AppGlobals.appContext = app
        AppGlobals.defaultPrefs = PreferenceManager.getDefaultSharedPreferences(app)
        Realm.init(app)
        AppGlobals.defaultRealm = Realm.getDefaultInstance()
        AppGlobals.defaultRealm.executeTransaction { it.delete(TabData::class.java) }
        getTabStateDir().deleteRecursively()
        PrivateMode.setPrivateMode(false)
        activity = Robolectric.buildActivity(BrowserActivity::class.java).setup().get()
        activity.initialize()
        TabManager.currentTab?.let { TabManager.closeTab(it, false) }
        server = object : NanoHTTPD("127.0.0.1", 0) {
            override fun serve(session: IHTTPSession): Response {
                val body = when (session.uri) {
                    "/ua" -> "UA " + session.headers["user-agent"]
                    else -> "Page " + session.uri.removePrefix("/").uppercase()
                }
                return newFixedLengthResponse("<html><head><title>$body</title></head><body>$body: an apple, two Apples and an apple pie</body></html>")
            }
        }
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true)
    }

    @After
    fun tearDown() {
        TabManager.selectTab(null)
        TabManager.tabs.toList().forEach { TabManager.closeTab(it, false) }
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
    }

    private fun url(path: String) = "http://127.0.0.1:${server.listeningPort}/$path"

    private fun open(path: String): TabController {
        TabManager.openTab(url(path), false, null, activity, false)
        val tab = TabManager.currentTab!!
        waitFor("page $path") { tab.webView?.title?.startsWith(if (path == "ua") "UA " else "Page ") == true }
        return tab
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** Taps the entry of the page info menu (the menu's "more" button) that has this text. */
    private fun pageInfoMenu(entry: Int) {
        activity.showPageInfoMenu(true)
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        val items = shadowOf(dialog).items.map { it.toString() }
        shadowOf(dialog).clickOnItem(items.indexOf(activity.getString(entry)))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun findInPageCountsTheMatches() {
        open("a")
        pageInfoMenu(R.string.find_in_page)
        val bar = activity.findInPageBar!!
        bar.editText.setText("apple")
        waitFor("three matches") { bar.matchTextView.text.toString() == "1/3" }
        bar.nextCallback()
        waitFor("the second match") { bar.matchTextView.text.toString() == "2/3" }
        bar.cancelCallback()
        assertEquals(null, activity.findInPageBar)
    }
}
