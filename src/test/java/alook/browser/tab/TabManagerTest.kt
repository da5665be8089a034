/*
 * Exercises TabManager and TabController on BrowserTestBase's activity, with serve answering local
 * HTTP requests. /ua echoes the request's user agent into the page, /file answers with a zip
 * attachment, and any other path gives "Page" plus the path in upper case. Before each test,
 * recordDelegate installs a proxy delegate that logs every call and forwards it to the activity,
 * so tests can check which callbacks fired for which tab. The tests cover opening, selecting,
 * closing, private mode, saving and restoring, per-tab user agents and downloads.
 */
package alook.browser.tab

import alook.browser.BrowserTestBase
import fi.iki.elonen.NanoHTTPD
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Tabs through TabManager and TabController on the engine stand-in, with pages from a local
 * server, and BrowserActivity as their delegate (its page callbacks recorded on the way).
 */
@RunWith(RobolectricTestRunner::class)
class TabManagerTest : BrowserTestBase() {
    /**
     * Delegate calls in the order they arrived, each as a method name with its arguments; calls
     * without arguments get an empty array.
     */
    private val events = mutableListOf<Pair<String, Array<Any?>>>()
    private val context get() = activity

    /**
     * The fallback turns "/a" into "Page A", the title the tests wait for.
     */
    override fun serve(session: NanoHTTPD.IHTTPSession): NanoHTTPD.Response = when (session.uri) {
        "/ua" -> page("UA " + session.headers["user-agent"])
        "/file" -> NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "application/zip", "PK").apply {
            // The attachment header makes the engine treat the response as a download rather than
            // a page.
            addHeader("Content-Disposition", "attachment; filename=\"a.zip\"")
        }
        else -> page("Page " + session.uri.removePrefix("/").uppercase())
    }

    @Before
    fun recordDelegate() {
        // args is null for calls with no parameters, hence the empty-array default both when
        // logging and when forwarding.
        val recorder = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(TabWebViewDelegate::class.java)) { _, method, args ->
            events.add(method.name to (args ?: arrayOf()))
            // Forwards the same interface method to the activity and returns its result, so the
            // browser behaves as it would without the recorder.
            method.invoke(context, *(args ?: arrayOf()))
        } as TabWebViewDelegate
        // The recorder is handed to TabManager together with the activity, so every tab reports
        // through it.
        TabManager.setDelegates(context, recorder)
    }

    private fun open(path: String, private: Boolean = false, parent: TabController? = null): TabController {
        TabManager.openTab(url(path), private, parent, context, false)
        // Relies on openTab making the new tab current.
        return TabManager.currentTab!!
    }

    /**
     * False while the tab has no web view, since both the typed URL and the view's title must
     * equal the text.
     */
    private fun TabController.titleIs(title: String) = typedUrl == title && webView?.title == title

    @Test
    fun twoTabsFollowTheirOwnPages() {
        val first = open("a")
        val second = open("b", parent = first)
        // Loads are asynchronous, so titles are polled rather than read at once.
        waitFor("both pages") { first.titleIs("Page A") && second.titleIs("Page B") }

        assertEquals(url("a"), first.currentUrl)
        assertEquals(url("b"), second.currentUrl)
        assertEquals("Page B", second.displayTitle)
        // A child is placed right after its parent.
        assertEquals(listOf(first, second), TabManager.getVisibleTabs())
        assertEquals(second, TabManager.currentTab)
        // The engine's title and load-stop callbacks reached the delegate with their own tab.
        assertTrue(events.any { it.first == "onHistoryChanged" && it.second[0] === first })
        // Argument 0 is the tab and argument 2 the loaded URL.
        assertTrue(events.any { it.first == "onLoadUrl" && it.second[0] === second && it.second[2] == url("b") })
        assertEquals(100, second.progress)
    }

    @Test
    fun aTabMadeBeforeItsViewLoadsItsPageOnceShown() {
        open("a")
        // Created without a context, the tab gets no web view yet.
        val later = TabManager.createTab(url("b"), false, null, null, false)
        assertEquals(null, later.webView)
        // Selecting the tab creates its view, which then loads the stored URL.
        TabManager.selectTab(later)
        waitFor("page B") { later.titleIs("Page B") }
        assertEquals(url("b"), later.currentUrl)
    }

    @Test
    fun aChildOfAnEarlierTabLeavesTheCurrentTabSelected() {
        val a = open("a")
        val b = open("b")
        // The child of an earlier, non-current tab is added without taking the selection.
        TabManager.createTab(url("c"), false, a, context, false)
        assertEquals(b, TabManager.currentTab)
    }

    @Test
    fun backAndForward() {
        val tab = open("a")
        waitFor("page A") { tab.titleIs("Page A") }
        // A full URL given to searchOrLoad loads it directly rather than searching.
        tab.searchOrLoad(url("b"))
        waitFor("page B") { tab.titleIs("Page B") }
        assertTrue(tab.canGoBack())
        assertFalse(tab.canGoForward())

        tab.goBack()
        waitFor("back to A") { tab.titleIs("Page A") }
        assertEquals(url("a"), tab.currentUrl)
        assertTrue(tab.canGoForward())

        tab.goForward()
        waitFor("forward to B") { tab.titleIs("Page B") }
        assertEquals(url("b"), tab.currentUrl)
        assertFalse(tab.canGoForward())
    }

    @Test
    fun selectCloseAndCloseOthers() {
        val a = open("a")
        val b = open("b")
        val c = open("c")
        TabManager.selectTab(b)
        assertEquals(b, TabManager.currentTab)

        // Closing the current tab selects its right neighbour and destroys its web view.
        val bView = b.webView!!
        // idleFor lets the posted close work run before the selection and view are checked.
        TabManager.closeTab(b, false)
        idleFor(100)
        assertEquals(c, TabManager.currentTab)
        assertEquals(listOf(a, c), TabManager.getVisibleTabs())
        assertTrue(bView.isDestroyed)

        val d = open("d")
        TabManager.selectTab(a)
        TabManager.closeOtherTabs(true)
        assertEquals(listOf(a), TabManager.getVisibleTabs())
        assertEquals(a, TabManager.currentTab)
        // Closed tabs lose their web view.
        assertEquals(null, d.webView)
        // The remaining tab keeps loading its page after the others close.
        waitFor("page A") { a.titleIs("Page A") }
    }

    @Test
    fun privateTabsAreKeptApart() {
        val normal = open("a")
        PrivateMode.setPrivateMode(true)
        val secret = open("b", private = true)
        val secret2 = open("c", private = true)
        assertEquals(listOf(secret, secret2), TabManager.getVisibleTabs())
        // Three tabs exist, so count covers only the tabs of the current mode.
        assertEquals(2, TabManager.count)

        // Closing the others in private mode leaves the normal tab alone.
        TabManager.closeOtherTabs(true)
        assertEquals(listOf(secret2), TabManager.getVisibleTabs())
        // The normal tab is hidden from the visible list but still held by the manager.
        assertTrue(TabManager.tabs.contains(normal))

        // A child goes right after its parent.
        val child = open("d", private = true, parent = secret2)
        assertEquals(listOf(secret2, child), TabManager.getVisibleTabs())
        PrivateMode.setPrivateMode(false)
        assertEquals(listOf(normal), TabManager.getVisibleTabs())
        // Leaving private mode shows the normal tabs again; restoreSelection makes one of them
        // current.
        TabManager.restoreSelection()
        assertEquals(normal, TabManager.currentTab)
        waitFor("page A") { normal.titleIs("Page A") }
    }

    @Test
    fun tabsAreSavedAndRestored() {
        val a = open("a")
        val b = open("b")
        // Toggled before saving, so the restored tab must carry the desktop flag.
        b.toggleDesktopMode()
        waitFor("pages") { a.titleIs("Page A") && b.titleIs("Page B") }
        TabManager.selectTab(a)
        TabManager.saveTabs(true)

        // A new start: the manager holds no tab until it restores the saved ones.
        TabManager.selectTab(null)
        TabManager.tabs.toList().forEach { TabManager.closeTab(it, false) }
        idleFor(100)
        assertEquals(0, TabManager.count)
        TabManager.restoreTabs(context)

        val restored = TabManager.tabs
        // Tab ids and their order survive the save.
        assertEquals(listOf(a.tabId, b.tabId), restored.map { it.tabId })
        assertEquals(listOf("Page A", "Page B"), restored.map { it.typedUrl })
        assertEquals(listOf(false, true), restored.map { it.desktopMode })
        // The tab that was current is current again, and its page comes back from its saved state.
        val current = TabManager.currentTab!!
        assertEquals(a.tabId, current.tabId)
        waitFor("restored page") { current.titleIs("Page A") }
        assertEquals(url("a"), current.currentUrl)
        // A tab made before it has a web view loads its page once the view exists.
        val other = restored[1]
        // Only the current tab gets a web view on restore; the others wait until they are
        // selected.
        assertEquals(null, other.webView)
        TabManager.selectTab(other)
        waitFor("restored page B") { other.titleIs("Page B") }
    }

    @Test
    fun desktopUserAgentForOneTab() {
        val desktop = open("ua")
        val mobile = open("ua")
        // Both tabs start with the same mobile agent, echoed into their pages.
        waitFor("pages") { desktop.typedUrl?.startsWith("UA ") == true && mobile.typedUrl?.startsWith("UA ") == true }
        val mobileAgent = mobile.typedUrl!!.removePrefix("UA ")
        assertEquals(desktop.typedUrl, mobile.typedUrl)

        desktop.toggleDesktopMode()
        assertTrue(desktop.desktopMode)
        // The toggle reloads the page, so the test waits until the echoed agent differs.
        waitFor("reload as desktop") { desktop.typedUrl != mobile.typedUrl && desktop.typedUrl?.startsWith("UA ") == true }
        val desktopAgent = desktop.typedUrl!!.removePrefix("UA ")
        assertEquals(WebViewSettingsHelper.instance.buildUserAgent(true), desktopAgent)
        assertNotEquals(mobileAgent, desktopAgent)
        // Only the toggled tab changed its agent.
        assertEquals(mobileAgent, mobile.webView!!.userAgentString)
    }

    @Test
    fun aDownloadReachesTheDelegateWithItsRequest() {
        val tab = open("a")
        waitFor("page A") { tab.titleIs("Page A") }
        tab.searchOrLoad(url("file"))
        // The download never becomes a page, so the test waits for the interception callback
        // instead.
        waitFor("download") { events.any { it.first == "onUrlIntercepted" } }

        // The second argument of onUrlIntercepted carries the request details.
        val info = events.first { it.first == "onUrlIntercepted" }.second[1] as DownloadInfo
        assertEquals(url("file"), info.url)
        assertEquals("application/zip", info.mimeType)
        assertEquals("attachment; filename=\"a.zip\"", info.contentDisposition)
        // The download request carries the tab's own user agent and the page it came from as
        // Referer.
        assertEquals(tab.webView!!.userAgentString, info.headers["User-Agent"])
        assertEquals(url("a"), info.headers["Referer"])
        // The tab stays on its page.
        assertEquals(url("a"), tab.currentUrl)
    }
}
