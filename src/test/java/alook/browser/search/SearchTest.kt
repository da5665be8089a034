package alook.browser.search

import alook.browser.AppGlobals
import alook.browser.BrowserActivity
import alook.browser.R
import alook.browser.model.OpenSearchEngine
import alook.browser.tab.TabManager
import alook.browser.widget.TagGroup
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import fi.iki.elonen.NanoHTTPD
import io.realm.Realm
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The search screen as the main screen opens it, with a default engine whose search and
 * suggestion addresses are a local server's.
 */
@RunWith(RobolectricTestRunner::class)
class SearchTest {
    private lateinit var server: NanoHTTPD
    private lateinit var activity: BrowserActivity

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        AppGlobals.appContext = app
        AppGlobals.defaultPrefs = PreferenceManager.getDefaultSharedPreferences(app)
        Realm.init(app)
        AppGlobals.defaultRealm = Realm.getDefaultInstance()
        server = object : NanoHTTPD("127.0.0.1", 0) {
            override fun serve(session: IHTTPSession): Response {
                val q = session.parameters["q"]?.firstOrNull() ?: ""
                return if (session.uri == "/suggest") {
                    newFixedLengthResponse("[\"$q\",[\"$q one\",\"$q two\"]]")
                } else {
                    newFixedLengthResponse("<html><head><title>Results for $q</title></head></html>")
                }
            }
        }
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true)
        val base = "http://127.0.0.1:${server.listeningPort}"
        SearchEngines.setDefaultEngine(OpenSearchEngine("local", "Local", null,
            "$base/search?q={searchTerms}", "$base/suggest?q={searchTerms}"))
        activity = Robolectric.buildActivity(BrowserActivity::class.java).setup().get()
        activity.initialize()
    }

    @After
    fun tearDown() {
        TabManager.selectTab(null)
        TabManager.tabs.toList().forEach { TabManager.closeTab(it, false) }
        server.stop()
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    private fun searchScreen() =
        activity.supportFragmentManager.findFragmentById(R.id.search_fragment_container) as SearchFragment?

    private fun tags(view: View): List<String> = when (view) {
        is TagGroup -> view.tags
        is ViewGroup -> (0 until view.childCount).flatMap { tags(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun wordsAreSuggestedSearchedAndShownAgain() {
        activity.openSearch()
        val screen = searchScreen()!!
        // Typed words get the engine's suggestions from the server.
        screen.setInputText("kotlin", false)
        screen.setInputText("kotlin", false)
        waitFor("suggestions") { tags(screen.requireView()) == listOf("kotlin one", "kotlin two") }
        // Entering them searches with the default engine in the current tab.
        screen.submitQuery("kotlin")
        waitFor("the results page") { TabManager.currentTab?.webView?.title == "Results for kotlin" }
        assertEquals(null, searchScreen())
        // On the result page the search screen opens with the words again.
        activity.openSearch()
        assertEquals("kotlin", searchScreen()!!.currentInput)
    }
}
