/*
 * Exercises the browser's start and main screen under Robolectric against a NanoHTTPD server on a
 * free local port, whose pages are titled after their path. Before each test the tab list is
 * cleared and stored sites and tab records are deleted, so counts and seeded sites start from a
 * known state. Each test launches through StartBrowser and uses StartBrowser.waitFor until the
 * home page or the title bar shows the expected state. Views are found by walking the view tree
 * depth first.
 */
package alook.browser

import alook.browser.model.Site
import alook.browser.model.SiteRepository
import alook.browser.model.TabData
import alook.browser.settings.AppSettings
import alook.browser.tab.TabManager
import alook.browser.utils.ThemeColors

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import fi.iki.elonen.NanoHTTPD

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The start and the main screen, with pages from a server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
class BrowserStartTest {
    private lateinit var server: NanoHTTPD
    private lateinit var base: String

    @Before
    fun setUp() {
        // Port 0 lets the system pick a free port, read back from listeningPort. Each request gets
        // a page titled "Page " plus its path without slashes, so "/one" gives "Page one", the
        // text the tests compare with the title bar.
        server = object : NanoHTTPD("127.0.0.1", 0) {
            override fun serve(session: IHTTPSession): Response {
                val name = session.uri.trim('/')
                return newFixedLengthResponse("<html><head><title>Page $name</title></head><body>$name</body></html>")
            }
        }
        // The second argument is NanoHTTPD's daemon flag; false keeps the server threads
        // non-daemon.
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false)
        base = "http://127.0.0.1:${server.listeningPort}"
        // TabManager and the store outlive each test's application; each test starts afresh.
        TabManager.tabs.clear()
        AppGlobals.defaultRealm.executeTransaction {
            it.delete(Site::class.java)
            it.delete(TabData::class.java)
        }
    }

    @After
    fun tearDown() {
        // Frees the port and stops the server's threads after each test.
        server.stop()
    }

    /**
     * Collects the text of every TextView under view, depth first in child order; other leaf views
     * add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Returns the first TextView, depth first, whose text equals text exactly, or null; the
     * sequence stops searching at the first match.
     */
    private fun findText(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { findText(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    @Test
    fun firstStartShowsHomePageWithSeededSites() {
        val browser = StartBrowser.launch().get()
        // The home page fills in after launch, so the test waits until "Wikipedia" shows before
        // reading all the texts at once.
        assertTrue(StartBrowser.waitFor { browser.homePage?.view?.let { texts(it).contains("Wikipedia") } == true })
        val shown = texts(browser.homePage!!.requireView())
        assertTrue(shown.containsAll(listOf("Google", "Bing", "Amazon", "Youtube")))
        // A first start leaves exactly one tab, on the default URL.
        assertEquals(1, TabManager.count)
        assertTrue(TabManager.currentTab!!.currentUrl.isDefaultUrl())
    }

    @Test
    fun modernStylePickedOnTheFirstRunShowsAtOnce() {
        val browser = StartBrowser.launch(modern = true).get()
        assertTrue(StartBrowser.waitFor { browser.homePage?.view?.let { grid(it) } != null })
        val grid = grid(browser.homePage!!.requireView())!!
        // The modern page: its search header first, five columns.
        assertEquals(0, grid.adapter!!.getItemViewType(0))
        assertEquals(5, (grid.layoutManager as GridLayoutManager).spanCount)
    }

    /**
     * The first RecyclerView laid out by a GridLayoutManager, depth first, or null if none.
     */
    private fun grid(view: View): RecyclerView? = when {
        view is RecyclerView && view.layoutManager is GridLayoutManager -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { grid(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun theHomePageShowsTheThemeBackgroundOrTheWallpaperBehindIt() {
        val browser = StartBrowser.launch().get()
        val pager = browser.findViewById<View>(R.id.homepage_viewpager)!!
        // With no wallpaper set, the pager itself carries the theme's primary background colour.
        assertEquals(ThemeColors.backgroundPrimary, (pager.background as ColorDrawable).color)
        // A wallpaper set (as the home page settings do) shows through the pager.
        val picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
        // The check below expects this same bitmap instance on an ancestor of the pager, so it is
        // put into AppGlobals.appIcon before updateWallpaper runs.
        AppSettings.wallpaperFile = AppSettings.wallpaperImageFile
        AppGlobals.appIcon = picture
        try {
            browser.updateWallpaper()
            assertEquals(Color.TRANSPARENT, (pager.background as ColorDrawable).color)
            // Walks from the pager up through its parents and looks for a BitmapDrawable holding
            // exactly this bitmap.
            assertTrue(generateSequence(pager) { it.parent as? View }.any { (it.background as? BitmapDrawable)?.bitmap == picture })
        } finally {
            AppSettings.wallpaperFile = null
            AppGlobals.appIcon = null
        }
    }

    @Test
    fun enteredAddressLoadsInCurrentTabAndShowsTitle() {
        val browser = StartBrowser.launch().get()
        val tab = TabManager.currentTab
        StartBrowser.enterAddress(browser, "$base/one")
        // Identity check: the address loads in the existing tab, not a new one.
        assertTrue(tab === TabManager.currentTab)
        assertEquals("$base/one", tab!!.currentUrl)
        assertEquals("Page one", browser.titleTextView.text.toString())
        // Once a page is loaded, the home page's container is no longer visible.
        assertTrue(browser.homePage!!.requireView().parent.let { (it as View).visibility != View.VISIBLE })
    }

    @Test
    fun tappingHomeSiteOpensIt() {
        val browser = StartBrowser.launch().get()
        // Pins a site on the local server, then reloads the home page so the new cell appears.
        SiteRepository.addToPinned(SiteRepository.findOrCreateSite("$base/home-site", "Local site", null)!!)
        browser.reloadHomepage(true)
        assertTrue(StartBrowser.waitFor { browser.homePage?.view?.let { findText(it, "Local site") } != null })
        var cell: View = findText(browser.homePage!!.requireView(), "Local site")!!
        // The click listener may sit on an ancestor of the label, so the loop climbs parents until
        // one has a listener.
        while (!cell.hasOnClickListeners()) cell = cell.parent as View
        cell.performClick()
        assertTrue(StartBrowser.waitFor { browser.titleTextView.text.toString() == "Page home-site" })
        assertEquals("$base/home-site", TabManager.currentTab!!.currentUrl)
    }

    @Test
    fun viewIntentOpensAddressInBrowser() {
        val controller = StartBrowser.launch()
        // IntentReceiverActivity should forward the VIEW intent to BrowserActivity and finish
        // itself; the forwarded intent is taken from Robolectric's record of started activities.
        val receiver = Robolectric.buildActivity(
            IntentReceiverActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("$base/shared"))
        ).create().get()
        val forwarded = shadowOf(receiver).nextStartedActivity
        assertEquals(BrowserActivity::class.java.name, forwarded.component!!.className)
        assertTrue(receiver.isFinishing)
        // Handing the forwarded intent to the running browser opens the address in a second tab
        // next to the start tab.
        controller.newIntent(forwarded)
        assertTrue(StartBrowser.waitFor { controller.get().titleTextView.text.toString() == "Page shared" })
        assertEquals("$base/shared", TabManager.currentTab!!.currentUrl)
        assertEquals(2, TabManager.count)
    }

    @Test
    fun secondStartSkipsFirstRun() {
        // The first launch runs the first start and seeds pinned sites; their count is kept to
        // show that the second start adds none.
        StartBrowser.launch()
        val pinned = SiteRepository.getPinnedSites().size
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(launcher.isFinishing)
        // The launcher has a content view, but the home style chooser is absent.
        assertNotNull(launcher.findViewById<View>(android.R.id.content))
        assertEquals(null, launcher.findViewById<View>(R.id.home_style_confirm_button))
        assertEquals(BrowserActivity::class.java.name, shadowOf(launcher).nextStartedActivity.component!!.className)
        assertEquals(pinned, SiteRepository.getPinnedSites().size)
    }

    @Test
    fun tabBarCloseButtonClosesItsTab() {
        // Set before launching, so the top tab bar and its close buttons are built.
        AppSettings.isShowTabNavigationBar = true
        val browser = StartBrowser.launch().get()
        TabManager.openHomeTab()
        assertTrue(StartBrowser.waitFor { TabManager.count == 2 && browser.findViewById<View>(R.id.top_tab_close_button) != null })
        browser.findViewById<View>(R.id.top_tab_close_button)!!.performClick()
        assertTrue(StartBrowser.waitFor { TabManager.count == 1 })
        // One tab left: the bar shows only when "show top tabs even with one tab" is set.
        assertFalse(browser.findViewById<View>(R.id.top_tab_close_button)!!.isShown)
    }
}
