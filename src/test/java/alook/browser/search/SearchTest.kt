package alook.browser.search

import alook.browser.BrowserTestBase
import alook.browser.R
import alook.browser.model.OpenSearchEngine
import alook.browser.tab.TabManager
import alook.browser.widget.TagGroup
import android.view.View
import android.view.ViewGroup
import fi.iki.elonen.NanoHTTPD
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The search screen as the main screen opens it, with a default engine whose search and
 * suggestion addresses are a local server's.
 */
@RunWith(RobolectricTestRunner::class)
class SearchTest : BrowserTestBase() {
    override fun serve(session: NanoHTTPD.IHTTPSession): NanoHTTPD.Response {
        val q = session.parameters["q"]?.firstOrNull() ?: ""
        return if (session.uri == "/suggest") NanoHTTPD.newFixedLengthResponse("[\"$q\",[\"$q one\",\"$q two\"]]") else page("Results for $q")
    }

    override fun beforeStart() {
        SearchEngines.setDefaultEngine(OpenSearchEngine("local", "Local", null, url("search?q={searchTerms}"), url("suggest?q={searchTerms}")))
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
