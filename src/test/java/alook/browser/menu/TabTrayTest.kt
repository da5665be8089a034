/*
 * Tests the tab tray opened by the tab switch button. It covers closing a card by its button or by
 * a sideways swipe, close all, adding a tab, and switching between private and normal tabs. Pages
 * served here are titled "Page " plus the path in upper case; open waits for that title, and cards
 * are picked by it. openTray lays the tray's list out at 320 by 470 px so the RecyclerView makes
 * its card holders, then returns the holders for the cards on screen.
 */
package alook.browser.menu

import alook.browser.BrowserTestBase
import alook.browser.R
import alook.browser.tab.PrivateMode
import alook.browser.tab.TabController
import alook.browser.tab.TabManager
import android.content.DialogInterface
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import fi.iki.elonen.NanoHTTPD
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The tab tray, opened with the tab switch button: its cards and its toolbar. */
@RunWith(RobolectricTestRunner::class)
class TabTrayTest : BrowserTestBase() {
    /**
     * For example, /a gives "Page A".
     */
    override fun serve(session: NanoHTTPD.IHTTPSession) = page("Page " + session.uri.removePrefix("/").uppercase())

    private fun open(path: String): TabController {
        TabManager.openTab(url(path), false, null, activity, false)
        val tab = TabManager.currentTab!!
        waitFor("page $path") { tab.webView?.title == "Page " + path.uppercase() }
        return tab
    }

    /**
     * Null once the tray has closed, which the close-all and add tests check.
     */
    private fun tray() = activity.supportFragmentManager.fragments.filterIsInstance<TabTrayFragment>().singleOrNull()

    /** Opens the tray and lays its list out on a phone's screen; it gives the cards. */
    private fun openTray(): List<TabCardViewHolder> {
        activity.onTabSwitchButtonClick()
        idleFor(10)
        val list = tray()!!.recyclerView!!
        // Without this measure and layout pass the list has no children, so there would be no
        // cards to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 320, 470)
        return (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) as TabCardViewHolder }
    }

    private fun tapToolbar(text: Int) =
        views(tray()!!.requireView()).first { it is Button && it.text == activity.getString(text) }.performClick()

    @Test
    fun theCloseButtonClosesTheChosenTab() {
        val a = open("a")
        val b = open("b")
        // The web view is kept before the close so the test can check afterwards that closing
        // destroyed it.
        val aView = a.webView!!
        openTray().first { it.websiteTitle.text.contains("Page A") }.closeClickView.performClick()
        idleFor(10)
        assertEquals(listOf(b), TabManager.getVisibleTabs())
        assertTrue(aView.isDestroyed)
    }

    @Test
    fun aSidewaysSwipeClosesTheCard() {
        val a = open("a")
        val b = open("b")
        val card = openTray().first { it.websiteTitle.text.contains("Page B") }.itemView
        val list = tray()!!.recyclerView!!
        // Drags from the card's centre 250 px to the right in ten moves of 25 px, 10 ms apart,
        // then lifts. The list's swipe handling must then close that tab.
        val x = card.left + card.width / 2f
        val y = card.top + card.height / 2f
        val start = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0))
        for (step in 1..10) list.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 10, MotionEvent.ACTION_MOVE, x + step * 25, y, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(start, start + 120, MotionEvent.ACTION_UP, x + 250, y, 0))
        waitFor("the swiped tab to close") { TabManager.getVisibleTabs() == listOf(a) }
        // After the swipe, the closed tab's web view is either released or destroyed.
        assertTrue(b.webView == null || b.webView!!.isDestroyed)
    }

    @Test
    fun closeAllLeavesOneHomeTabOnceConfirmed() {
        val a = open("a")
        open("b")
        openTray()
        // Close all asks first, and the positive button confirms. Afterwards exactly one tab is
        // left and the tray is closed.
        tapToolbar(R.string.close_all)
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleFor(10)
        val tabs = TabManager.getVisibleTabs()
        assertEquals(1, tabs.size)
        // url("") is the served pages' base, so the remaining tab is a new one and none of the
        // served pages.
        assertFalse(tabs.single().currentUrl.startsWith(url("")))
        assertTrue(a.webView == null || a.webView!!.isDestroyed)
        assertEquals(null, tray())
    }

    @Test
    fun addOpensAHomeTabAndClosesTheTray() {
        val a = open("a")
        openTray()
        // The add button opens a new current tab and closes the tray, leaving two tabs.
        tray()!!.requireView().findViewById<View>(R.id.tab_tray_add_btn)!!.performClick()
        idleFor(10)
        assertEquals(2, TabManager.count)
        assertTrue(TabManager.currentTab != a)
        assertEquals(null, tray())
    }

    @Test
    fun thePrivateButtonShowsThePrivateTabsAndBack() {
        val a = open("a")
        openTray()
        // The private button switches to private mode, where none of the normal tabs is visible,
        // and a tab added there is private. Pressing the button again returns to normal mode with
        // the first tab current and no private tab listed.
        tapToolbar(R.string.private_str)
        idleFor(10)
        assertTrue(PrivateMode.isPrivateMode())
        assertEquals(emptyList<TabController>(), TabManager.getVisibleTabs())
        tray()!!.requireView().findViewById<View>(R.id.tab_tray_add_btn)!!.performClick()
        idleFor(10)
        assertTrue(TabManager.currentTab!!.isPrivate)

        openTray()
        tapToolbar(R.string.private_str)
        idleFor(10)
        assertFalse(PrivateMode.isPrivateMode())
        assertTrue(a in TabManager.getVisibleTabs() && TabManager.getVisibleTabs().none { it.isPrivate })
        assertEquals(a, TabManager.currentTab)
    }
}
