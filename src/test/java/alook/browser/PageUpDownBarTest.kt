package alook.browser

import alook.browser.settings.RecordingXWalkView
import alook.browser.settings.ShowPageUpDownToggle
import alook.browser.tab.TabManager
import alook.browser.widget.PageUpDownFloatingBar
import android.widget.ImageButton
import android.widget.RelativeLayout
import fi.iki.elonen.NanoHTTPD
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The "Page up down" setting: its bar shows over a web page and scrolls the current tab. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingXWalkView::class], instrumentedPackages = ["com.torbelix.xwalk.refactor"])
class PageUpDownBarTest : BrowserTestBase() {
    override fun serve(session: NanoHTTPD.IHTTPSession): NanoHTTPD.Response = page("Long")

    private fun bar() = views(activity.rootView).filterIsInstance<PageUpDownFloatingBar>().singleOrNull()

    @Test
    fun barShowsOnPageScrollsAndGoesWithItsSetting() {
        ShowPageUpDownToggle(true)
        controller.pause().resume()
        assertNull("no bar over the home page", bar())
        TabManager.openTab(url("long"), false, null, activity, false)
        waitFor("page") { TabManager.currentTab?.webView?.title == "Long" }
        val bar = bar()!!
        // Laid out by PageBarLayoutListener at the right edge, where the stored side puts it.
        idleFor(100)
        assertEquals((bar.parent as RelativeLayout).width, bar.right)
        assertTrue(bar.left > 0)
        RecordingXWalkView.scripts.clear()
        views(bar).filterIsInstance<ImageButton>()[1].performClick()
        assertTrue(RecordingXWalkView.scripts.contains("window.scrollBy(0,window.innerHeight)"))
        views(bar).filterIsInstance<ImageButton>()[0].performClick()
        assertTrue(RecordingXWalkView.scripts.contains("window.scrollBy(0,-window.innerHeight)"))
        // Turned off in the settings: back on the main screen, the bar is gone.
        ShowPageUpDownToggle(false)
        controller.pause().resume()
        assertNull(bar())
    }
}
