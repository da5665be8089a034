/*
 * Drives the search screen inside the main screen against a local server: typed words fetch
 * suggestions, and entered words or addresses load in the current tab. The list rows for pages,
 * copied text, recent searches and bookmarks are used as a user would use them. serve answers the
 * engines' search and suggestion requests, and beforeStart registers the engines before the
 * browser starts. Rows are picked by adapter position, so each test depends on the order in which
 * the screen lists its rows.
 */
package alook.browser.search

import alook.browser.BrowserTestBase
import alook.browser.R
import alook.browser.model.OpenSearchEngine
import alook.browser.model.SiteRepository
import alook.browser.tab.TabManager
import alook.browser.widget.SwipeItemViewHolder
import alook.browser.widget.TagGroup
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import androidx.appcompat.app.AlertDialog
import fi.iki.elonen.NanoHTTPD
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * The search screen as the main screen opens it, with a default engine whose search and
 * suggestion addresses are a local server's.
 */
@RunWith(RobolectricTestRunner::class)
class SearchTest : BrowserTestBase() {
    /**
     * Example: /suggest?q=kotlin returns the query followed by the list kotlin one, kotlin two;
     * /search?q=kotlin returns a page titled Results for kotlin; /first returns one titled Page
     * first. A missing q reads as empty.
     */
    override fun serve(session: NanoHTTPD.IHTTPSession): NanoHTTPD.Response {
        val q = session.parameters["q"]?.firstOrNull() ?: ""
        return when (session.uri) {
            "/suggest" -> NanoHTTPD.newFixedLengthResponse("[\"$q\",[\"$q one\",\"$q two\"]]")
            "/search" -> page("Results for $q")
            "/other" -> page("Other results for $q")
            else -> page("Page " + session.uri.removePrefix("/"))
        }
    }

    override fun beforeStart() {
        // The default before "local", so it stands second and shows in the engine bar.
        SearchEngines.setDefaultEngine(OpenSearchEngine("other", "Other", null, url("other?q={searchTerms}"), null))
        // Set last, local is the default engine that entered words search with.
        SearchEngines.setDefaultEngine(OpenSearchEngine("local", "Local", null, url("search?q={searchTerms}"), url("suggest?q={searchTerms}")))
    }

    /**
     * This is null once the search screen has closed, which the tests check after a search.
     */
    private fun searchScreen() =
        activity.supportFragmentManager.findFragmentById(R.id.search_fragment_container) as SearchFragment?

    private fun tags(view: View): List<String> = when (view) {
        is TagGroup -> if (view.isShown) view.tags else emptyList()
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
        // Only shown tag groups count, so hidden suggestion rows don't match.
        waitFor("suggestions") { tags(screen.requireView()) == listOf("kotlin one", "kotlin two") }
        // Entering them searches with the default engine in the current tab.
        screen.submitQuery("kotlin")
        waitFor("the results page") { TabManager.currentTab?.webView?.title == "Results for kotlin" }
        assertEquals(null, searchScreen())
        // On the result page the search screen opens with the words again.
        activity.openSearch()
        assertEquals("kotlin", searchScreen()!!.currentInput)
    }

    @Test
    fun anAddressLoadsInTheCurrentTab() {
        TabManager.openTab(url("first"), false, null, activity, false)
        val tab = TabManager.currentTab!!
        waitFor("the first page") { tab.webView?.title == "Page first" }
        activity.openSearch()
        // submitQuery takes an address as well as words.
        searchScreen()!!.submitQuery(url("second"))
        waitFor("the second page") { tab.webView?.title == "Page second" }
        // The same tab and still only one tab: no new tab is opened for the address.
        assertSame(tab, TabManager.currentTab)
        assertEquals(1, TabManager.count)
    }

    @Test
    fun thePagesRowPutsItsAddressInTheInput() {
        // By name, as the app keeps no history of its own server's 127.0.0.1 pages.
        val address = url("first").replace("127.0.0.1", "localhost")
        TabManager.openTab(address, false, null, activity, false)
        val tab = TabManager.currentTab!!
        // A non-null bookmark model shows that the visit has reached the history.
        waitFor("the page in history") { tab.webView?.title == "Page first" && activity.getBookmarkModel(tab, false) != null }
        activity.openSearch()
        val screen = searchScreen()!!
        // Lets the list fill before its rows are read.
        idleFor(100)
        // Position 1 must be the history row for the page; the cast fails if the list's order
        // changes.
        val row = screen.recyclerView.findViewHolderForAdapterPosition(1) as HistoryViewHolder
        assertEquals(listOf("Page first", address), listOf(row.titleTextView.text.toString(), row.urlTextView.text.toString()))
        // Editing puts the address in the input without loading it.
        row.editButton.performClick()
        assertEquals(address, screen.urlView.text.toString())
    }

    @Test
    fun aCopiedAddressIsOfferedOnceAndLoads() {
        (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText(null, url("copied")))
        // The clipboard was filled before this opening, so its row is there when the screen shows.
        activity.openSearch()
        idleFor(100)
        // Position 2 is taken to be the copied-text row.
        val row = searchScreen()!!.recyclerView.findViewHolderForAdapterPosition(2) as SwipeItemViewHolder
        assertEquals(url("copied"), row.textTextView.text.toString())
        row.rootView.performClick()
        waitFor("the copied page") { TabManager.currentTab?.webView?.title == "Page copied" }
        activity.openSearch()
        // Once used, the copied text isn't offered again.
        assertEquals(null, searchScreen()!!.lastCopiedText)
    }

    @Test
    fun enteredWordsAreListedUntilTheHistoryIsCleared() {
        activity.openSearch()
        searchScreen()!!.submitQuery("kotlin")
        waitFor("the results page") { TabManager.currentTab?.webView?.title == "Results for kotlin" }
        // A plain page is opened so that the next search screen starts with no words; on a result
        // page it would show the searched words again.
        TabManager.openTab(url("plain"), false, null, activity, false)
        waitFor("the plain page") { TabManager.currentTab?.webView?.title == "Page plain" }
        // With no words, the search screen lists the recent searches.
        activity.openSearch()
        val screen = searchScreen()!!
        idleFor(100)
        assertEquals(listOf("kotlin"), tags(screen.requireView()))
        // Their row's button asks, then clears them.
        (screen.recyclerView.findViewHolderForAdapterPosition(0) as ImageSearchViewHolder).actionView.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleFor(100)
        assertEquals(emptyList<String>(), SearchHistory.getRecentSearchHistory())
        assertEquals(emptyList<String>(), tags(screen.requireView()))
    }

    @Test
    fun aBookmarkedPageMatchingTheWordsIsDeletedOnceConfirmed() {
        // The title holds the word typed below, so the bookmark matches it.
        val site = SiteRepository.findOrCreateSite(url("kept"), "Bookmarked kotlin", null)!!
        SiteRepository.addToFavorites(site)
        activity.openSearch()
        val screen = searchScreen()!!
        screen.setInputText("bookmarked", false)
        idleFor(100)
        (screen.recyclerView.findViewHolderForAdapterPosition(3) as SwipeItemViewHolder).deleteBtn.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Lets the deletion run before the check.
        idleFor(100)
        // The site is gone from the store.
        assertFalse(site.isValid)
    }

    @Test
    fun anotherEngineInTheEngineBarSearchesTheWords() {
        activity.openSearch()
        val screen = searchScreen()!!
        screen.setInputText("kotlin", false)
        // The engine bar is taken to be the screen's only horizontal scroll view; single fails
        // otherwise.
        val bar = views(screen.requireView()).filterIsInstance<HorizontalScrollView>().single().getChildAt(0) as ViewGroup
        val icons = (0 until bar.childCount).map { bar.getChildAt(it) }.filterIsInstance<FrameLayout>()
        // The icons are assumed to follow the order of the available engines, which leave out the
        // default.
        icons[SearchEngines.getAvailableEngines().indexOfFirst { it.uuid == "other" }].performClick()
        waitFor("the other engine's results") { TabManager.currentTab?.webView?.title == "Other results for kotlin" }
        // That search closes the screen as well.
        assertEquals(null, searchScreen())
    }
}
