/*
 * Runs the main screen from BrowserTestBase with RecordingXWalkView shadowing the web view, so
 * every script the app evaluates lands in RecordingXWalkView.scripts. Each test opens local pages
 * through open, which waits for the page title, then drives settings, keys, lifecycle steps or
 * menu actions. It then checks the views under the root view or the recorded scripts. Pausing and
 * resuming the controller models leaving and coming back to the screen, which is when changed
 * settings take effect.
 */
package alook.browser

import alook.browser.menu.MenuAction
import alook.browser.menu.TabTrayFragment
import alook.browser.model.SitePathRepository
import alook.browser.settings.AppSettings
import alook.browser.settings.RecordingXWalkView
import alook.browser.settings.ShowPageUpDownToggle
import alook.browser.tab.TabController
import alook.browser.tab.TabManager
import alook.browser.tab.TabState
import alook.browser.widget.ElementHidingMenu
import alook.browser.widget.PageUpDownFloatingBar
import android.view.KeyEvent
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import fi.iki.elonen.NanoHTTPD
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Members the main screen joins: the page up/down bar and volume keys, the tour's resumption, the tab tray's page pictures, element hiding's saved paths. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingXWalkView::class], instrumentedPackages = ["com.torbelix.xwalk.refactor"])
class JoinedMembersTest : BrowserTestBase() {
    /**
     * Every path gets a page titled "Page " plus the path, so "/long" gives "Page long".
     */
    override fun serve(session: NanoHTTPD.IHTTPSession): NanoHTTPD.Response = page("Page " + session.uri.removePrefix("/"))

    /**
     * Opens path in a new current tab and blocks until its web view reports the matching title,
     * then returns that tab.
     */
    private fun open(path: String): TabController {
        TabManager.openTab(url(path), false, null, activity, false)
        val tab = TabManager.currentTab!!
        waitFor("page $path") { tab.webView?.title == "Page $path" }
        return tab
    }

    /**
     * The single view of type T under the root, or null when there is none or more than one.
     */
    private inline fun <reified T> shown() = views(activity.rootView).filterIsInstance<T>().singleOrNull()

    @Test
    fun pageUpDownBarShowsOnPageScrollsAndGoesWithItsSetting() {
        // Turns the setting on; pause and resume make the screen apply it, as after returning from
        // the settings.
        ShowPageUpDownToggle(true)
        controller.pause().resume()
        assertNull("no bar over the home page", shown<PageUpDownFloatingBar>())
        open("long")
        val bar = shown<PageUpDownFloatingBar>()!!
        // Laid out by PageBarLayoutListener at the right edge, where the stored side puts it.
        idleFor(100)
        assertEquals((bar.parent as RelativeLayout).width, bar.right)
        assertTrue(bar.left > 0)
        // Clearing the log leaves only the scripts the button presses send.
        RecordingXWalkView.scripts.clear()
        // The bar's second image button scrolls down one window height; the first scrolls up.
        views(bar).filterIsInstance<ImageButton>()[1].performClick()
        assertTrue(RecordingXWalkView.scripts.contains("window.scrollBy(0,window.innerHeight)"))
        views(bar).filterIsInstance<ImageButton>()[0].performClick()
        assertTrue(RecordingXWalkView.scripts.contains("window.scrollBy(0,-window.innerHeight)"))
        // Turned off in the settings: back on the main screen, the bar is gone.
        ShowPageUpDownToggle(false)
        controller.pause().resume()
        assertNull(shown<PageUpDownFloatingBar>())
    }

    @Test
    fun volumeKeysTurnThePageWhileTheirSettingIsOn() {
        open("long")
        RecordingXWalkView.scripts.clear()
        val down = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)
        activity.dispatchKeyEvent(down)
        // With the setting off, the volume key sends no script to the page.
        assertTrue(RecordingXWalkView.scripts.isEmpty())
        AppSettings.isVolumeTurnPage = true
        // Once the setting is on, the key is consumed and sends exactly one downward scroll
        // script.
        assertTrue(activity.dispatchKeyEvent(down))
        assertEquals(listOf("window.scrollBy(0,window.innerHeight)"), RecordingXWalkView.scripts)
    }

    @Test
    fun tourGoesOnWhenTheUserComesBackFromItsEbookStep() {
        // An unfinished tour with English video and e-book addresses on the local server; after
        // SearchModeChangeAction(0) the test waits for the e-book step's page.
        TourState.finishTour = false
        TourState.loadTourUrls(mapOf("VideoUrl_EN" to url("video"), "EbookUrl_EN" to url("ebook")))
        SearchModeChangeAction(0)
        waitFor("the tour's e-book page") { TabManager.currentTab?.webView?.title == "Page ebook" }
        // No sheet is shown while the e-book step is on screen.
        assertNull(activity.supportFragmentManager.findFragmentByTag("BottomSheetAlert"))
        // The user goes to the downloads screen and comes back.
        controller.pause().stop().restart().resume()
        idleFor(100)
        // Coming back clears the pending flag and shows the sheet carrying the finish-tour text.
        assertFalse(TourState.tourPending)
        val sheet = activity.supportFragmentManager.findFragmentByTag("BottomSheetAlert")!!.requireView()
        assertTrue(views(sheet).any { it is TextView && it.text == activity.getString(R.string.finish_tour) })
        // Empty URLs reset the tour's addresses for the tests that follow.
        TourState.loadTourUrls(emptyMap())
    }

    @Test
    fun tabTrayShowsTheCurrentPagesPicture() {
        val tab = open("a")
        // Deleting the state file lets the wait below see it written again once the tray opens.
        tab.stateFile.delete()
        activity.onTabSwitchButtonClick()
        idleFor(10)
        assertNotNull(activity.supportFragmentManager.fragments.filterIsInstance<TabTrayFragment>().singleOrNull())
        waitFor("the page's picture") { tab.stateFile.length() > 0 }
        assertNotNull(tab.favicon)
    }

    @Test
    fun confirmedHiddenElementIsKeptForTheSite() {
        open("ads")
        activity.handleMenuAction(MenuAction.AD_MARK)
        val menu = shown<ElementHidingMenu>()!!
        menu.setPath("div.ad")
        views(menu).first { it is TextView && it.text == activity.getString(R.string.confirm_hide) }.performClick()
        assertNull(shown<ElementHidingMenu>())
        assertEquals("['div.ad',]", SitePathRepository.formatElementHidingPaths("127.0.0.1"))
    }

    @Test
    fun aNextPageTitleWithQuotesReachesTheReaderAsOneString() {
        val tab = open("a")
        // Reader mode is marked active so setNextPageContent sends its script. The quotes in the
        // title must arrive escaped, inside one string literal of exactly one script.
        tab.readerState = TabState.Active
        RecordingXWalkView.scripts.clear()
        tab.setNextPageContent("Part \"2\"", "<p>Two</p>", url("b"), url("a"), url("a"))
        assertTrue(RecordingXWalkView.scripts.single().startsWith("""window.__firefox__.reader.setNextPageContentAndNewNextPageAndIndexPage("Part \"2\"","""))
    }
}
