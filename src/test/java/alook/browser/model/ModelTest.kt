/*
 * Checks the data model against a Realm store opened with the app's schema version and migration:
 * site records and their history order, clearing history from a given time, bookmark folders,
 * download records and saved logins. Each test writes through the repository or a transaction on
 * AppGlobals.defaultRealm, then reads back through the model's own queries. The visit helper
 * pauses before each visit so that visits get distinct times, which the ordering and clearing
 * tests rely on.
 */
package alook.browser.model

import alook.browser.AppGlobals
import alook.browser.AppRealmMigration
import alook.browser.DeleteLoginAction
import android.content.DialogInterface
import android.preference.PreferenceManager
import io.realm.Realm
import io.realm.RealmConfiguration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ModelTest {

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        AppGlobals.appContext = app
        AppGlobals.defaultPrefs = PreferenceManager.getDefaultSharedPreferences(app)
        // As App.onCreate sets up the database.
        Realm.init(app)
        // The default configuration must be set before getDefaultInstance below, which opens the
        // store with it.
        Realm.setDefaultConfiguration(
            RealmConfiguration.Builder().schemaVersion(3L).migration(AppRealmMigration()).build()
        )
        AppGlobals.defaultRealm = Realm.getDefaultInstance()
    }

    private fun visit(url: String, title: String): Site {
        // Visits a millisecond apart or more, so that their times differ.
        Thread.sleep(3)
        // The !! makes the test fail at once if no site comes back.
        return SiteRepository.findOrCreateSite(url, title, null)!!
    }

    @Test
    fun visitedSitesAreRecordedOnceAndListedNewestFirst() {
        val a = visit("https://a.example/page", "A")
        val b = visit("https://b.example/page", "B")
        val again = visit("https://a.example/page", "A again")

        // The revisit returns the very same object, and that object takes the newer title.
        assertSame(a, again)
        assertEquals("A again", a.title)
        val history = SiteRepository.getRecentSites()
        // a was visited again after b, so a leads: sites are ordered newest first by their latest
        // visit.
        assertEquals(listOf(a.uuid, b.uuid), history.take(2).map { it.uuid })
        // There is one row per address, however often it is visited.
        assertEquals(1, history.count { it.url == "https://a.example/page" })

        // A site's id comes from its address cut to 2083 characters, also when it is visited again.
        val long = "https://long.example/?q=" + "x".repeat(2100)
        val first = visit(long, "Long")
        assertSame(first, visit(long, "Long"))
    }

    @Test
    fun clearingHistorySinceATimeDropsLaterVisitsAndKeepsBookmarks() {
        val old = visit("https://old.example/", "Old")
        // The pause puts since strictly after the old visit's time, so that visit is kept.
        Thread.sleep(3)
        val since = System.currentTimeMillis()
        val recent = visit("https://recent.example/", "Recent")
        val favorite = visit("https://favorite.example/", "Favorite")
        SiteRepository.addToFavorites(favorite)

        SiteRepository.purgeOldVisits(since)

        // isValid false means the object was deleted from the store.
        assertFalse(recent.isValid)
        val history = SiteRepository.getRecentSites().map { it.url }
        assertTrue(old.url in history)
        assertFalse(favorite.url in history)
        // The bookmarked site leaves the history list but stays among the bookmarks.
        assertTrue(SiteRepository.getBookmarksByCreation().any { it.uuid == favorite.uuid })
    }

    @Test
    fun aSiteAddedToAFolderIsListedThereAndRemovedAgain() {
        val folder = BookmarkFolder().apply { title = "Reading" }
        // insertOrUpdate returns nothing, so the folder is looked up again to act on the store's
        // copy.
        AppGlobals.defaultRealm.executeTransaction { it.insertOrUpdate(folder) }
        val stored = BookmarkFolder.getFoldersSortedByCreate().first { it.uuid == folder.uuid }
        val site = visit("https://folder.example/", "In a folder")
        SiteRepository.addToFavorites(site)

        stored.addSite(site, true)
        assertEquals(listOf(site.uuid), stored.sites.map { it.uuid })
        // findBookmarkType gives the folder that holds the site, and null once no folder holds it.
        assertSame(stored, site.findBookmarkType())

        stored.removeSite(site, false)
        assertTrue(stored.sites.isEmpty())
        assertNull(site.findBookmarkType())
    }

    @Test
    fun aDownloadRecordIsFoundById() {
        val download = DownloadModel().apply {
            url = "https://files.example/book.epub"
            fileName = "book.epub"
        }
        // As BaseActivity.startDownload records it.
        AppGlobals.defaultRealm.executeTransaction { it.copyToRealm(download) }

        // idValue is read from the object before the copy, so the store must keep that same id.
        val found = DownloadModel.findById(download.idValue)!!
        assertEquals("https://files.example/book.epub", found.url)
        assertTrue(found.isManaged)
        assertNull(DownloadModel.findById(download.idValue + 1))
    }

    @Test
    fun aSavedLoginIsFoundByItsHostAndDeleted() {
        val login = Login("accounts.example", "reader", "secret")
        AppGlobals.defaultRealm.executeTransaction { it.copyToRealm(login) }

        // single fails on no match as well as on several; a null name matches any login, while
        // another name matches none.
        val found = Login.findCredentials("accounts.example", null).single()
        assertEquals("reader", found.readUsername())
        assertEquals("secret", found.readPassword())
        assertTrue(Login.findCredentials("accounts.example", "someone else").isEmpty())

        // The action runs as a dialog's button would run it, with a dialog that does nothing.
        DeleteLoginAction(found).invoke(object : DialogInterface {
            override fun cancel() {}
            override fun dismiss() {}
        })
        assertTrue(Login.findCredentials("accounts.example", null).isEmpty())
    }
}
