/*
 * Runs the settings screen as it is reached from the main screen, and checks each change where the
 * app uses it: the home page's first row, stored settings, the search history and Realm rows, and
 * what a loaded tab is given. openSettings must come first, because it sets the main screen that
 * the tab and home page helpers use. row, tap and toggle then find a setting by its title on the
 * top page and click it, idling the main looper so the screen settles. A local server gives every
 * tab the same page, and the engine's evaluateJavascript is shadowed to record scripts instead of
 * running them, so loadInTab and scriptsOnLoad can tell what each host received.
 */
package alook.browser.settings

import alook.browser.App
import alook.browser.AppGlobals
import alook.browser.BrowserActivity
import alook.browser.R
import alook.browser.homepage.HomePageAdapter
import alook.browser.model.JsExtension
import alook.browser.model.Site
import alook.browser.model.SiteConfig
import alook.browser.model.SiteRepository
import alook.browser.model.TabData
import alook.browser.UiUtils.getAppString
import alook.browser.search.SearchHistory
import alook.browser.setting.SettingItemViewHolder
import alook.browser.setting.SettingsFragment
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowViewGroup
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import alook.browser.tab.TabController
import alook.browser.tab.TabManager
import alook.browser.tab.TabScriptBridge
import android.webkit.ValueCallback
import com.torbelix.xwalk.refactor.XWalkView
import fi.iki.elonen.NanoHTTPD
import alook.browser.adblock.ElementHidingManager
import java.io.File
import org.chromium.base.PathUtils

/**
 * The settings screen as the user reaches it: the main screen's settings entry opens it, rows are
 * tapped and switched in its lists, and the change is checked where the app reads it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class, qualifiers = "w411dp-h2400dp", shadows = [RecordingXWalkView::class],
    instrumentedPackages = ["com.torbelix.xwalk.refactor"])
/**
 * The shadow applies only to instrumented classes, so the engine's package is listed for
 * instrumenting; the application is the app's own class.
 */
class BrowserSettingActivityTest {

    /**
     * With ms, the main looper's clock moves forward by that much, running delayed tasks that fall
     * due; then all tasks due now run. Example: idle(400) runs a task posted with a 300 ms delay.
     */
    private fun idle(ms: Long = 0) {
        if (ms > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Set by openSettings; if it is used before that, the lateinit property throws.
     */
    private lateinit var browser: ActivityController<BrowserActivity>

    /**
     * Any host or path gets this page, titled T, which loadInTab waits for.
     */
    private val server = object : NanoHTTPD("127.0.0.1", 0) {
        override fun serve(session: IHTTPSession): Response =
            newFixedLengthResponse("<html><head><title>T</title></head><body>x</body></html>")
    }

    @Before
    fun setUp() {
        // Daemon threads, so the server's threads don't hold the test JVM open.
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true)
        // Tabs and the store outlive each test's application; each test starts afresh.
        TabManager.tabs.clear()
        // All rows of these four classes are deleted in one transaction.
        AppGlobals.defaultRealm.executeTransaction { realm ->
            listOf(Site::class.java, TabData::class.java, SiteConfig::class.java, JsExtension::class.java).forEach { realm.delete(it) }
        }
        JsExtension.clearCache()
    }

    @After
    fun stopServer() = server.stop()

    /** Opens the local page under [host] in a new tab, as the main screen does, and waits for it. */
    private fun loadInTab(host: String): TabController {
        // Cleared so that the recorded list holds only this load's scripts.
        RecordingXWalkView.scripts.clear()
        browser.get().openUrl("http://$host:${server.listeningPort}/page")
        val tab = TabManager.currentTab!!
        val end = System.currentTimeMillis() + 10_000
        while (tab.webView?.title != "T") {
            // Polls for up to ten seconds, failing with the host's name if the title never
            // arrives.
            check(System.currentTimeMillis() < end) { "page on $host never loaded" }
            idle(); Thread.sleep(10)
        }
        return tab
    }

    /** The main screen, then its settings entry. */
    private fun openSettings(): BrowserSettingActivity {
        browser = Robolectric.buildActivity(BrowserActivity::class.java).setup()
        // Lets the main screen's delayed start tasks run.
        idle(400)
        browser.get().openBrowserSettings()
        // Robolectric records the started intent without starting it, so the settings screen is
        // built here from that intent.
        val intent: Intent = shadowOf(browser.get()).nextStartedActivity
        assertEquals(BrowserSettingActivity::class.java.name, intent.component?.className)
        val settings = Robolectric.buildActivity(BrowserSettingActivity::class.java, intent).setup().get()
        idle(400)
        return settings
    }

    /**
     * The last added SettingsFragment is taken to be the page on top.
     */
    private val BrowserSettingActivity.page: SettingsFragment
        get() = supportFragmentManager.fragments.last { it is SettingsFragment && it.isAdded } as SettingsFragment

    /** The row whose title reads [title] on the top page, laid out on screen. */
    private fun BrowserSettingActivity.row(title: Int): SettingItemViewHolder {
        idle()
        val page = page
        // A title may be a string resource id or text, so both sides are compared as text: an Int
        // title is resolved with getAppString.
        val index = page.items.indexOfFirst { (it.title as? Int)?.let { getAppString(it) } ?: it.title.toString() == getAppString(title) }
        assertTrue("no row ${getAppString(title)} on ${page.title}", index >= 0)
        // A row that is off screen has no view holder, so the list is scrolled to it, then
        // measured and laid out at 1000 by 5000 pixels; without this,
        // findViewHolderForAdapterPosition gives null and the cast fails.
        page.recyclerView.scrollToPosition(index)
        page.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        page.recyclerView.layout(0, 0, 1000, 5000)
        return page.recyclerView.findViewHolderForAdapterPosition(index) as SettingItemViewHolder
    }

    private fun BrowserSettingActivity.tap(title: Int) {
        row(title).rootView.performClick()
        idle(400)
    }

    private fun BrowserSettingActivity.toggle(title: Int) {
        row(title).switch.performClick()
        // Only the main looper's pending tasks run, with no delay, unlike tap.
        idle()
    }

    /**
     * Searches depth first and returns the first text view whose whole text matches.
     */
    private fun findText(root: View, text: String): View? {
        if (root is TextView && root.text.toString() == text) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) findText(root.getChildAt(i), text)?.let { return it }
        return null
    }

    /** Taps the entry [text] of the sheet or dialog that shows it, once it is shown. */
    private fun tapInDialog(text: Int) {
        var view: View? = null
        val end = System.currentTimeMillis() + 5_000
        while (view == null && System.currentTimeMillis() < end) {
            idle(50)
            // Dialogs are checked newest first, so the latest sheet's entry wins; the search is
            // retried in 50 ms clock steps for up to five seconds.
            view = ShadowDialog.getShownDialogs().asReversed()
                .firstNotNullOfOrNull { dialog -> dialog.window?.decorView?.let { findText(it, getAppString(text)) } }
        }
        assertNotNull("no ${getAppString(text)} in a dialog", view)
        // The text itself may not be what takes the click, so the nearest ancestor with a click
        // listener is clicked.
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        view!!.performClick()
        idle(400)
    }

    private fun editTexts(root: View): List<EditText> =
        if (root is EditText) listOf(root)
        else if (root is ViewGroup) (0 until root.childCount).flatMap { editTexts(root.getChildAt(it)) }
        else emptyList()

    private fun homePageAdapter(): HomePageAdapter {
        idle(400)
        // Searches the main screen's window depth first for the list whose adapter is the home
        // page's.
        fun find(v: View): HomePageAdapter? {
            if (v is RecyclerView && v.adapter is HomePageAdapter) return v.adapter as HomePageAdapter
            if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
            return null
        }
        return find(browser.get().window.decorView)!!
    }

    @Test
    fun switchStoresSettingAndHomePageShowsSearchBox() {
        val settings = openSettings()
        // The starting type, 1, is the baseline the change is checked against.
        assertEquals(1, homePageAdapter().getItemViewType(0))
        settings.tap(R.string.homepage_settings)
        settings.toggle(R.string.centered_search_box)
        assertTrue(AppSettings.isShowMiddleSearchBar)
        // The home page now starts with its search box.
        assertEquals(0, homePageAdapter().getItemViewType(0))
    }

    @Test
    fun homepageStyleChangesHomePage() {
        val settings = openSettings()
        assertEquals(1, homePageAdapter().getItemViewType(0))
        settings.tap(R.string.homepage_settings)
        settings.tap(R.string.homepage_style)
        // The style page is taken to be the last HomeStyleFragment added.
        val style = settings.supportFragmentManager.fragments.last { it is HomeStyleFragment } as HomeStyleFragment
        idle()
        val cards = style.recyclerView
        // Laid out wide enough that the card at position 1 has a view holder.
        cards.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
        cards.layout(0, 0, 2000, 1000)
        (cards.findViewHolderForAdapterPosition(1) as SiteItemViewHolder).clickView.performClick()
        // The choice is applied on confirming.
        style.getConfirmButton()!!.performClick()
        idle(400)
        assertTrue(AppSettings.isNewLayout)
        // The modern home page is the compact one, led by its search box.
        assertEquals(0, homePageAdapter().getItemViewType(0))
    }

    @Test
    fun clearDataRemovesHistoryAndSearchHistory() {
        SiteRepository.findOrCreateSite("https://example.com/", "Example", null)
        // A searched query, as the search screen stores it.
        AppGlobals.defaultPrefs.edit().putString("recentSearchHistory", "robolectric").commit()
        val settings = openSettings()
        assertTrue(AppGlobals.defaultRealm.where(Site::class.java).findAll().isNotEmpty())
        settings.tap(R.string.clear_data)
        // The first tap opens the clear-data page; the second taps the row of the same title on
        // that page, which clears.
        settings.tap(R.string.clear_data)
        // Only sites that aren't bookmarks must be gone.
        assertTrue(AppGlobals.defaultRealm.where(Site::class.java).equalTo("bookmark", 0L).findAll().isEmpty())
        assertTrue(SearchHistory.getRecentSearchHistory().isEmpty())
    }

    @Test
    fun clearDataKeepsWhatItsSwitchLeavesOff() {
        AppGlobals.defaultPrefs.edit().putString("recentSearchHistory", "robolectric").commit()
        val settings = openSettings()
        settings.tap(R.string.clear_data)
        // Switching search history off on the clear-data page leaves the stored search in place
        // when clearing.
        settings.toggle(R.string.search_history)
        assertFalse(AppSettings.isClearSearchHistory)
        settings.tap(R.string.clear_data)
        assertEquals(listOf("robolectric"), SearchHistory.getRecentSearchHistory())
    }

    /** The scripts a page of [host] is given on its load, once it reports its content loaded. */
    private fun scriptsOnLoad(host: String): List<String> {
        val tab = loadInTab(host)
        // The bridge registered under __alook__ is read from the view's private map by reflection.
        val bridges = XWalkView::class.java.getDeclaredField("javascriptInterfaces").apply { isAccessible = true }
        val bridge = (bridges.get(tab.webView) as Map<*, *>)["__alook__"] as TabScriptBridge
        // Stands in for the page's content-loaded report, since the shadowed engine runs no page
        // scripts; this report is what makes the tab hand over the scripts recorded below.
        bridge.contextMenuMessage("{\"action\":\"DOMContentLoaded\"}")
        idle(100)
        return RecordingXWalkView.scripts.toList()
    }

    @Test
    fun siteSettingsSavedForHostApplyToHost() {
        // A subscribed filter list's element-hiding rule, for every site.
        File(PathUtils.getDataDirectory(), "en_hiding.dat").writeText(".banner\n")
        // Reads the en list just written.
        ElementHidingManager.updateDomain("en")
        val settings = openSettings()
        settings.tap(R.string.custom_settings)
        settings.tap(R.string.site_settings)
        // Asks for a host in a dialog; the dialog's first field takes it.
        settings.rightAddBtn.performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        editTexts(dialog.window!!.decorView)[0].setText("127.0.0.1")
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        idle(400)
        // The host's config exists once the dialog is confirmed.
        val config = "127.0.0.1".findSiteConfig()
        assertNotNull(config)
        // The site's page: JavaScript off for this host.
        val list = settings.page as SiteConfigListFragment
        // Laid out so the first row, the new host, has a view holder; the parent of its text takes
        // the click.
        list.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.recyclerView.layout(0, 0, 1000, 2000)
        list.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.let { findText(it, "127.0.0.1")!!.parent as View }.performClick()
        idle(400)
        settings.toggle(R.string.javascript)
        settings.toggle(R.string.ad_block)
        // Leaves the site's page before the checks read what was saved.
        settings.onBackPressed()
        idle(400)
        assertFalse("127.0.0.1".findSiteConfig()!!.cookie)
        // Pages of that host load without JavaScript; another host's keep it.
        assertFalse(loadInTab("127.0.0.1").webView!!.settings.javaScriptEnabled)
        assertTrue(loadInTab("localhost").webView!!.settings.javaScriptEnabled)
        // Ad blocking is off there too: its pages get no hiding rules, another host's do.
        assertFalse(scriptsOnLoad("127.0.0.1").any { it.contains("injectABPElementHidingCSSCode") })
        // A hiding rule from the list shows up as CSS that hides the .banner selector.
        assertTrue(scriptsOnLoad("localhost").any { it.contains(".banner{display: none") })
    }

    @Test
    fun javascriptExtensionIsSavedListedEnabledAndInjected() {
        val settings = openSettings()
        settings.tap(R.string.custom_settings)
        settings.tap(R.string.javascript_extensions)
        settings.rightAddBtn.performClick()
        // Picks the passive kind from the sheet that the add button shows.
        tapInDialog(R.string.passive_extension)
        // In the editor's fields, the first takes the title, the second the host and the last the
        // script.
        val fields = editTexts(settings.page.recyclerView)
        fields[0].setText("Marker")
        fields[1].setText("127.0.0.1")
        fields.last().setText("document.title='marked'")
        settings.rightActionButton.performClick()
        idle(400)
        // The right action button saved it, and it is the only extension because setUp emptied the
        // store.
        val saved = JsExtension.queryAllExtensions().single()
        assertEquals("Marker", saved.readTitle())
        assertEquals("document.title='marked'", saved.readScript())
        // Listed and enabled on the extension list.
        val list = settings.page as ExtensionListFragment
        assertEquals(1, list.jsExtensions.size)
        // A new extension is enabled: its id is not in the disabled set.
        assertFalse(AppSettings.disabledJsExtensions.contains(saved.readUuid()))
        // A matching page's load runs it when the page reports its content loaded; another
        // host's page doesn't.
        assertTrue(scriptsOnLoad("127.0.0.1").contains("document.title='marked'"))
        assertFalse(scriptsOnLoad("localhost").contains("document.title='marked'"))
    }
}

/** Records the scripts that pages are given, which the engine stand-in doesn't run. */
@Implements(XWalkView::class)
class RecordingXWalkView : ShadowViewGroup() {
    /**
     * Shared by all shadow instances, so the test reads it without a view; loadInTab clears it.
     */
    companion object {
        val scripts = mutableListOf<String>()
    }

    @Implementation
    fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
        scripts.add(script)
    }
}
