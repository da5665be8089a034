/*
 * Drives the bookmark and history screen against the app's realm store. The tests cover adding a
 * bookmark from the browser screen, making folders and moving sites into them, searching, moving a
 * site to the home page, exporting and re-importing, and clearing history by date range. Before
 * each test emptyStore deletes every site and folder, and after it any browser screen built is
 * destroyed and the tab list emptied. The UI is worked by tapping shown text, and settle runs the
 * main looper between steps so posted and delayed work lands before each assertion.
 */
package alook.browser.historyandbookmark

import alook.browser.App
import alook.browser.AppGlobals
import alook.browser.BrowserActivity
import alook.browser.R
import alook.browser.files.FileManagerUtils
import alook.browser.findItemByKey
import alook.browser.historyandbookmark.time.DateBuckets
import alook.browser.menu.MenuAction
import alook.browser.model.BookmarkFolder
import alook.browser.model.Site
import alook.browser.model.SiteRepository
import alook.browser.tab.TabManager
import alook.browser.widget.SwipeItemViewHolder
import alook.browser.widget.ToolbarLayout
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Paint
import android.widget.EditText
import android.widget.ImageButton
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import mozilla.components.ui.autocomplete.InlineAutocompleteEditText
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu

@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class BookmarkAndHistoryActivityTest {
    /**
     * Set only by the test that builds BrowserActivity, so closeMainScreen knows whether there is
     * a screen to pause, stop and destroy.
     */
    private var main: ActivityController<BrowserActivity>? = null

    /** The main screen and its tabs outlive a test's application; later tests start afresh. */
    @After
    fun closeMainScreen() {
        main?.pause()?.stop()?.destroy()
        // TabManager keeps tabs outside any activity, so without this the tabs from one test would
        // still be listed in the next.
        TabManager.tabs.clear()
    }

    @Before
    fun emptyStore() {
        // Deletes all Site and BookmarkFolder rows in one transaction. History entries are Site
        // rows too, as the history test relies on. The export test calls this again halfway
        // through, so the import starts from an empty store.
        AppGlobals.defaultRealm.executeTransaction {
            it.delete(Site::class.java)
            it.delete(BookmarkFolder::class.java)
        }
    }

    /**
     * Finds or creates the site, then marks it a favourite so the bookmark list shows it. The !!
     * fails the test if no site comes back.
     */
    private fun bookmark(url: String, title: String): Site {
        val site = SiteRepository.findOrCreateSite(url, title, null)!!
        SiteRepository.addToFavorites(site)
        return site
    }

    /**
     * history chooses the starting tab: false gives the BookmarkListFragment, and true gives the
     * HistoryFragment used by the history test.
     */
    private fun open(history: Boolean = false): BookmarkAndHistoryActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), BookmarkAndHistoryActivity::class.java)
            .putExtra("history", history)
        val activity = Robolectric.buildActivity(BookmarkAndHistoryActivity::class.java, intent).setup().get()
        settle()
        return activity
    }

    /**
     * The root list is the first BookmarkListFragment attached. A folder opened from it is a
     * separate fragment tagged "BookmarkFolder".
     */
    private fun BookmarkAndHistoryActivity.rootList() =
        supportFragmentManager.fragments.filterIsInstance<BookmarkListFragment>().first()

    /** The "+" menu of the bookmark list: 0 new folder, 1 import, 2 export. */
    private fun BookmarkAndHistoryActivity.addMenu(itemId: Int) {
        // The "+" button is the shown ImageButton whose parent is a ToolbarLayout. Its popup's
        // item listener is then called directly with the chosen item, the same as a tap on that
        // item.
        rootList().requireView().viewsOf<ImageButton>().first { it.parent is ToolbarLayout && it.isShown }.performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(itemId))
        settle()
    }

    /**
     * Folder pickers, detail actions and clear ranges all appear as the fragment tagged
     * "BottomSheetAlert"; this gives the view of the one showing now.
     */
    private fun BookmarkAndHistoryActivity.sheet() =
        (supportFragmentManager.findFragmentByTag("BottomSheetAlert")!!).requireView()

    @Test
    fun pageAddedFromTheMainScreenShowsInTheListAndOpensFromIt() {
        val folder = BookmarkFolder().apply { title = "Reading" }
        AppGlobals.defaultRealm.executeTransaction { it.copyToRealmOrUpdate(folder) }
        // The controller is kept in main so the screen is destroyed after the test.
        val browser = Robolectric.buildActivity(BrowserActivity::class.java).setup().also { main = it }.get()
        val page = "http://127.0.0.1:9/page"
        browser.navigateToUrl(page)
        settle()
        // A long press on the menu's add entry offers the folders.
        browser.handleMenuAction2(MenuAction.ADDREMOVEBOOKMARK)
        settle()
        browser.supportFragmentManager.findFragmentByTag("BottomSheetAlert")!!.requireView().tapText("Reading")
        assertTrue(page.findItemByKey()!!.isCommonBookmark())

        browser.openHistory()
        // openHistory starts the bookmark screen for a result. Robolectric only records that
        // request, so the screen is built here from the recorded intent.
        val request = shadowOf(browser).nextStartedActivityForResult
        val activity = Robolectric.buildActivity(BookmarkAndHistoryActivity::class.java, request.intent).setup().get()
        settle()
        // Opening the folder and tapping the page's row must finish the screen with RESULT_OK and
        // the page address in the "url" extra.
        activity.window.decorView.tapText("Reading")
        activity.window.decorView.tapText(page.findItemByKey()!!.getDisplayTitle())
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(page, shadowOf(activity).resultIntent.getStringExtra("url"))

        // The tab moves to another page first. Delivering the result back to the browser must then
        // load the chosen page in the current tab.
        browser.navigateToUrl("http://127.0.0.1:9/other")
        settle()
        shadowOf(browser).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(activity).resultIntent)
        settle()
        assertEquals(page, TabManager.currentTab!!.currentUrl)
    }

    @Test
    fun folderMadeBookmarkMovedIntoItAndDeleted() {
        val site = bookmark("https://example.org/a", "Site A")
        val activity = open()
        activity.addMenu(0)
        // The new-folder dialog gets a name with surrounding spaces, to show it is stored trimmed
        // as "Work".
        val input = ShadowDialog.getLatestDialog() as AlertDialog
        input.window!!.decorView.viewsOf<EditText>().first().setText("  Work ")
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle()
        val folder = BookmarkFolder.getFoldersSortedByCreate().single()
        assertEquals("Work", folder.title)

        val root = activity.window.decorView
        // In edit mode a tap on a row selects it, and "Move" opens the sheet of folders to move
        // the selection into.
        root.tapText("Edit")
        root.tapText("Site A")
        root.tapText("Move")
        activity.sheet().tapText("Work")
        // Moving records the site's uuid in the folder's siteIdList.
        assertEquals(listOf(site.uuid), folder.siteIdList)
        // At the root the site now shows only inside its folder.
        assertEquals(listOf<Any>(folder), activity.rootList().siteAndFolders)

        // After leaving edit mode, a tap on the folder row opens it as its own "BookmarkFolder"
        // fragment.
        root.tapText("Done")
        root.tapText("Work")
        val inFolder = activity.supportFragmentManager.findFragmentByTag("BookmarkFolder") as BookmarkListFragment
        assertEquals(listOf<Any>(site), inFolder.siteAndFolders)
        // Delete inside the folder removes the site from the folder and drops its bookmark
        // entirely, so the folder's list ends up empty.
        inFolder.requireView().viewsOf<android.widget.Button>().first { it.text.toString() == "Delete" }.performClick()
        settle()
        assertTrue(folder.siteIdList.isEmpty())
        assertFalse(site.hasBookmark())
        assertTrue(inFolder.siteAndFolders.isEmpty())
    }

    @Test
    fun searchBarListsTheMatchingBookmarksOnly() {
        val site = bookmark("https://example.org/a", "Site A")
        bookmark("https://example.org/b", "Other")
        val activity = open()
        // The search ignores case, so "SITE a" matches "Site A" but not "Other".
        activity.rootList().requireView().viewsOf<InlineAutocompleteEditText>().first().setText("SITE a")
        settle()
        assertEquals(listOf<Any>(site), activity.rootList().siteAndFolders)
    }

    @Test
    fun detailSheetMovesABookmarkToTheHomePage() {
        val site = bookmark("https://example.org/a", "Site A")
        val activity = open()
        // The image button on the first row opens that site's detail sheet.
        val list = activity.rootList().requireView().viewsOf<RecyclerView>().first()
        (list.findViewHolderForAdapterPosition(0) as SwipeItemViewHolder).imageButton.performClick()
        settle()
        activity.sheet().tapText(activity.getString(R.string.move_to_homepage))
        // A site moved to the home page no longer shows among the common bookmarks.
        assertTrue(site.isHomepageBookmark())
        assertTrue(activity.rootList().siteAndFolders.isEmpty())
    }

    @Test
    fun exportThenImportGivesTheSameBookmarks() {
        // Export writes into the downloads folder, so the storage permission is granted first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val inFolder = bookmark("https://example.org/in", "In the folder")
        bookmark("https://example.org/root", "At the root")
        // copyToRealmOrUpdate returns the stored copy. Keeping that copy lets addSite change the
        // folder held in the store rather than the detached object.
        val folder = AppGlobals.defaultRealm.let { realm ->
            var made: BookmarkFolder? = null
            realm.executeTransaction { made = it.copyToRealmOrUpdate(BookmarkFolder().apply { title = "Reading" }) }
            made!!
        }
        folder.addSite(inFolder, false)
        val activity = open()
        activity.addMenu(2)
        // Menu item 2 exports the bookmarks. single fails unless exactly one .html file is left in
        // downloads.
        val file = FileManagerUtils.getDownloadsDir().listFiles()!!.single { it.name.endsWith(".html") }

        // After this the store is empty except one recreated history site with the root bookmark's
        // address. The import must then give that existing site the imported title and make it a
        // common bookmark.
        emptyStore()
        // The root bookmark was deleted, but its page stays in history.
        SiteRepository.findOrCreateSite("https://example.org/root", "At the root", null)
        FileManagerUtils.importBookmarks(activity, file, file.readText())
        // The file is read in the background; then a dialog offers to merge with the folders.
        var choice: AlertDialog? = null
        // Polls up to 100 times, settling and sleeping 50 ms each round, for a showing AlertDialog
        // that has a list: the merge choice offered once reading ends. The !! below fails if it
        // never appears.
        for (i in 0 until 100) {
            settle()
            choice = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing && it.listView != null }
            if (choice != null) break
            Thread.sleep(50)
        }
        // Picks the first entry of the choice list.
        choice!!.listView.performItemClick(null, 0, 0)
        settle()
        val imported = BookmarkFolder.getFoldersSortedByCreate().single()
        assertEquals("Reading", imported.title)
        assertEquals(listOf("In the folder"), imported.sites.map { it.title })
        val root = "https://example.org/root".findItemByKey()!!
        assertEquals("At the root", root.title)
        assertTrue(root.isCommonBookmark())
    }

    @Test
    fun visitsShowInHistoryUnderTheirDayAndAClearedRangeRemovesThem() {
        // DateBuckets supplies the day boundaries and header labels. Setting the older site's last
        // visit one minute past yesterday's start puts it in the Yesterday group.
        val buckets = DateBuckets()
        val today = SiteRepository.findOrCreateSite("https://example.org/today", "Seen today", null)!!
        val older = SiteRepository.findOrCreateSite("https://example.org/older", "Seen before", null)!!
        AppGlobals.defaultRealm.executeTransaction { older.latestVisit = buckets.yesterdayStartTime + 60_000 }
        val activity = open(history = true)
        val list = activity.supportFragmentManager.fragments.filterIsInstance<HistoryFragment>().first()
        val root = list.requireView()
        // Newest first, each under its own date header.
        val rows = root.viewsOf<android.widget.TextView>().filter { it.isShown }.map { it.text.toString() }
        assertTrue(rows.indexOf("Seen today") in 0 until rows.indexOf("Seen before"))
        val headers = ArrayList<String>()
        // The date headers are drawn as text on the list's canvas, not as views, so a Canvas that
        // records each drawText call collects them.
        root.viewsOf<RecyclerView>().single().draw(object : Canvas() {
            override fun drawText(text: String, x: Float, y: Float, paint: Paint) {
                headers.add(text)
            }
        })
        assertTrue(activity.getString(buckets.getLabelRes(today.latestVisit)) in headers)
        assertTrue("Yesterday" in headers)

        // Clear opens a sheet of ranges. "Today" removes only the site visited today, leaving
        // yesterday's visit and its row.
        root.tapText("Clear")
        activity.sheet().tapText("Today")
        assertEquals(null, "https://example.org/today".findItemByKey())
        assertNotNull("https://example.org/older".findItemByKey())
        val after = root.viewsOf<android.widget.TextView>().filter { it.isShown }.map { it.text.toString() }
        assertFalse("Seen today" in after)
        assertTrue("Seen before" in after)
    }
}
