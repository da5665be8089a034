/*
 * Tests SyncManager against a local SyncServer without any UI. setUp points AppGlobals at the
 * Robolectric application, sets a default Realm at schema version 3 with AppRealmMigration, and
 * empties sites and folders. It then starts the server and stores a user id and token. syncNow
 * starts a sync, polls until it ends and reports whether a newer success time was stored. Tests
 * push bookmarks, wipe the local database and sync again to see what the server hands back.
 */
package alook.browser.sync

import alook.browser.AppGlobals
import alook.browser.AppRealmMigration
import alook.browser.findItemByKey
import alook.browser.model.BookmarkFolder
import alook.browser.model.Site
import alook.browser.model.SiteRepository
import alook.browser.settings.setUserId
import alook.browser.settings.setUserToken
import android.preference.PreferenceManager
import example.syncservice.SyncServer
import io.realm.Realm
import io.realm.RealmConfiguration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SyncTest {

    private val server = SyncServer()

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        AppGlobals.appContext = app
        // The repositories read these globals, so they are set before any Realm or bookmark call.
        AppGlobals.defaultPrefs = PreferenceManager.getDefaultSharedPreferences(app)
        Realm.init(app)
        // Must come before getDefaultInstance, which opens the Realm with this configuration.
        Realm.setDefaultConfiguration(
            RealmConfiguration.Builder().schemaVersion(3L).migration(AppRealmMigration()).build()
        )
        AppGlobals.defaultRealm = Realm.getDefaultInstance()
        // Each test starts from empty site and folder tables.
        resetLocalDatabase()
        server.start()
        SyncManager.baseUrl = server.baseUrl
        // As after a sign-in.
        setUserId("user-1")
        setUserToken("token-1")
    }

    @After
    fun tearDown() {
        server.stop()
        // Signed out again: the user id lives on in memory for the other tests.
        setUserId("")
        setUserToken("")
    }

    private fun resetLocalDatabase() {
        AppGlobals.defaultRealm.executeTransaction {
            it.delete(Site::class.java)
            // Deleting both tables imitates a fresh install while the server keeps its copy.
            it.delete(BookmarkFolder::class.java)
        }
        // Cleared together with the rows, so a wiped database is not paired with the earlier sync
        // state.
        SyncManager.resetSyncState()
    }

    /** "Sync now", waiting for the worker to end; true when it stored a success time. */
    private fun syncNow(): Boolean {
        val before = SyncManager.getLastSuccessDate()
        // Without the pause, a sync finishing in the same millisecond as before could store an
        // equal time, and the strict > would report failure.
        Thread.sleep(2)
        SyncManager.startSync(null)
        val end = System.currentTimeMillis() + 10000
        // Polls every 10 ms and gives up after 10 s.
        while (SyncManager.isSyncing() && System.currentTimeMillis() < end) Thread.sleep(10)
        // False if the sync failed or was still running at the timeout, since no newer time was
        // stored.
        return SyncManager.getLastSuccessDate() > before
    }

    private fun bookmark(url: String, title: String): Site {
        val site = SiteRepository.findOrCreateSite(url, title, null)!!
        SiteRepository.addToFavorites(site)
        return site
    }

    @Test
    fun bookmarksPushedToTheServerComeBackAfterTheLocalDatabaseIsReset() {
        val site = bookmark("https://a.example/", "A")
        // A pinned site is the kind that comes back as a homepage bookmark.
        SiteRepository.addToPinned(SiteRepository.findOrCreateSite("https://home.example/", "Home", null)!!)
        val folder = BookmarkFolder().apply { title = "Work" }
        AppGlobals.defaultRealm.executeTransaction { it.copyToRealm(folder) }
        // The folder is fetched again because copyToRealm leaves the local object unmanaged.
        AppGlobals.defaultRealm.where(BookmarkFolder::class.java).findFirst()!!.addSite(site, true)

        assertTrue(syncNow())
        assertTrue(SiteRepository.getUnsyncedSites().isEmpty())
        // Sites and folders are each tracked as unsynced until pushed.
        assertTrue(BookmarkFolder.getUnsyncedFolders().isEmpty())

        resetLocalDatabase()
        // The wipe removed the site locally, so anything found after the next sync came from the
        // server.
        assertNull("https://a.example/".findItemByKey())
        assertTrue(syncNow())

        val back = "https://a.example/".findItemByKey()!!
        assertEquals("A", back.title)
        assertTrue(back.isCommonBookmark())
        assertTrue("https://home.example/".findItemByKey()!!.isHomepageBookmark())
        // single() also checks that the folder did not come back twice.
        val folderBack = BookmarkFolder.getFoldersSortedByCreate().single()
        assertEquals("Work", folderBack.title)
        assertTrue(folderBack.containsSite(back))
    }

    @Test
    fun aBookmarkDeletedOnOneSideIsGoneAfterTheNextSync() {
        bookmark("https://keep.example/", "Keep")
        val gone = bookmark("https://gone.example/", "Gone")
        assertTrue(syncNow())

        SiteRepository.removeBookmark(gone)
        // Removal keeps the row as deleted but unsynced until the next push, so exactly one such
        // site exists.
        assertEquals(1, SiteRepository.getDeletedUnsyncedSites().size)
        assertTrue(syncNow())
        // Once the deletion is pushed, the local row is gone as well.
        assertNull("https://gone.example/".findItemByKey())

        // Another device (a fresh database) pulls only the bookmark that is left.
        resetLocalDatabase()
        assertTrue(syncNow())
        assertNull("https://gone.example/".findItemByKey())
        // The surviving bookmark returns without its deleted flag set.
        assertFalse("https://keep.example/".findItemByKey()!!.deleted)
    }
}
