/*
 * Checks five settings by their effect: the Do Not Track header, clearing history on quit, the
 * order of the bottom bar, replacing a floating video on autoplay, and forward going to a page's
 * next page. The local server answers every path with a page titled "DNT " plus the request's dnt
 * header. One title therefore shows both that a page loaded and which header was sent.
 */
package alook.browser

import alook.browser.menu.MenuAction
import alook.browser.model.SiteRepository
import alook.browser.reader.ReadabilityResult
import alook.browser.reader.ReaderPrefs
import alook.browser.settings.AppSettings
import alook.browser.tab.TabManager
import alook.browser.tab.TabScriptBridge
import java.lang.ref.WeakReference
import org.junit.Assert.assertSame
import alook.browser.widget.TabSwitchButton
import android.view.ViewGroup
import fi.iki.elonen.NanoHTTPD
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Switches of the settings screen, each seen to change what the browser does. */
@RunWith(RobolectricTestRunner::class)
class SettingsEffectsTest : BrowserTestBase() {
    /**
     * NanoHTTPD keys headers in lower case, and a missing header gives "DNT null" through string
     * concatenation.
     */
    override fun serve(session: NanoHTTPD.IHTTPSession): NanoHTTPD.Response = page("DNT " + session.headers["dnt"])

    private fun loadedTitle(path: String): String? {
        TabManager.openTab(url(path), false, null, activity, false)
        val tab = TabManager.currentTab!!
        // Every served title starts with "DNT", so this holds once the new tab has loaded any
        // page.
        waitFor("page $path") { tab.webView?.title?.startsWith("DNT") == true }
        return tab.webView?.title
    }

    @Test
    fun askNotTrackSendsTheDntHeader() {
        AppSettings.isAskNotTrack = false
        assertEquals("DNT null", loadedTitle("a"))
        AppSettings.isAskNotTrack = true
        assertEquals("DNT 1", loadedTitle("b"))
        AppSettings.isAskNotTrack = false
    }

    @Test
    fun clearHistoryOnExitEmptiesTheHistoryWhenTheBrowserQuits() {
        SiteRepository.findOrCreateSite(url("a"), "A", null)
        AppSettings.isClearHistoryOnExit = true
        activity.handleMenuAction(MenuAction.QUIT)
        // The pause, stop and destroy carry the activity through its exit after the quit action,
        // and the history is checked only after that.
        controller.pause().stop().destroy()
        assertEquals(0, SiteRepository.getRecentSites().size)
    }

    @Test
    fun swapHomeAndTabButtonTradesTheirPlacesInTheBottomBar() {
        val tabButton = views(activity.window.decorView).first { it is TabSwitchButton }
        val bar = tabButton.parent as ViewGroup
        AppSettings.isSwapHomeAndTabBtn = true
        controller.pause().resume()
        // Swapped, the tab button sits at index 4 and the home page button at 3; unswapped, the
        // tab button is back at 3.
        assertEquals(4, bar.indexOfChild(tabButton))
        assertEquals(activity.getString(R.string.homepage), bar.getChildAt(3).contentDescription)
        AppSettings.isSwapHomeAndTabBtn = false
        controller.pause().resume()
        assertEquals(3, bar.indexOfChild(tabButton))
    }

    @Test
    fun aPageVideoThatPlaysByItselfReplacesThePlayingOneOnlyWhenAllowed() {
        TabManager.openTab(url("page"), false, null, activity, false)
        // A bridge made here for the current tab delivers the video messages straight to that tab.
        val bridge = TabScriptBridge(WeakReference(TabManager.currentTab!!))
        bridge.videoMessage("""{"src":"${url("first.wav")}","href":"${url("page")}"}""")
        waitFor("the first video") { activity.floatingVideo != null }
        val first = activity.floatingVideo
        AppSettings.isVideoAllowAutoPlay = false
        bridge.videoMessage("""{"src":"${url("second.wav")}","href":"${url("page")}","autoPlay":1}""")
        // This second message asks to play by itself, and while that is not allowed the same
        // player must remain after the wait.
        idleFor(100)
        assertSame(first, activity.floatingVideo)
        AppSettings.isVideoAllowAutoPlay = true
        bridge.videoMessage("""{"src":"${url("second.wav")}","href":"${url("page")}","autoPlay":1}""")
        waitFor("the second video") { activity.floatingVideo.let { it != null && it !== first } }
        activity.floatingVideo?.close(true)
    }

    @Test
    fun forwardGoesToTheNextPageOnlyWhenPreferred() {
        // A cached reader result for page a names b as its next page, and forward follows it only
        // while the preference is on.
        ReaderPrefs.cache[url("a")] = ReadabilityResult(null).apply { nextUrl = url("b") }
        assertEquals("DNT null", loadedTitle("a"))
        val tab = TabManager.currentTab!!
        AppSettings.setPreferNextPage(false)
        tab.goForward()
        idleFor(100)
        assertEquals(url("a"), tab.currentUrl)
        AppSettings.setPreferNextPage(true)
        tab.goForward()
        waitFor("the next page") { tab.currentUrl == url("b") }
        AppSettings.setPreferNextPage(false)
    }
}
