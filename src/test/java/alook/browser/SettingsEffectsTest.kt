package alook.browser

import alook.browser.menu.MenuAction
import alook.browser.model.SiteRepository
import alook.browser.settings.AppSettings
import alook.browser.tab.TabManager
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
    override fun serve(session: NanoHTTPD.IHTTPSession): NanoHTTPD.Response = page("DNT " + session.headers["dnt"])

    private fun loadedTitle(path: String): String? {
        TabManager.openTab(url(path), false, null, activity, false)
        val tab = TabManager.currentTab!!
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
        controller.pause().stop().destroy()
        assertEquals(0, SiteRepository.getRecentSites().size)
    }

    @Test
    fun swapHomeAndTabButtonTradesTheirPlacesInTheBottomBar() {
        val tabButton = views(activity.window.decorView).first { it is TabSwitchButton }
        val bar = tabButton.parent as ViewGroup
        AppSettings.isSwapHomeAndTabBtn = true
        controller.pause().resume()
        assertEquals(4, bar.indexOfChild(tabButton))
        assertEquals(activity.getString(R.string.homepage), bar.getChildAt(3).contentDescription)
        AppSettings.isSwapHomeAndTabBtn = false
        controller.pause().resume()
        assertEquals(3, bar.indexOfChild(tabButton))
    }
}
