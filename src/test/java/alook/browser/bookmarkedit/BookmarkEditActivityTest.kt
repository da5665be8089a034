/*
 * Checks the bookmark editor against a database that is cleared before each test and then given
 * one favourite site. One test edits the title and address, then checks the saved record and the
 * folder that holds it. The other follows the icon's colour choice from the editor into
 * ColorSelectActivity and feeds the picker's result back to the editor.
 */
package alook.browser.bookmarkedit

import alook.browser.App
import alook.browser.AppGlobals
import alook.browser.findItemByKey
import alook.browser.historyandbookmark.settle
import alook.browser.historyandbookmark.tapText
import alook.browser.historyandbookmark.viewsOf
import alook.browser.model.BookmarkFolder
import alook.browser.model.Site
import alook.browser.model.SiteRepository
import android.app.Activity
import android.content.Intent
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class BookmarkEditActivityTest {
    private lateinit var site: Site

    @Before
    fun bookmark() {
        AppGlobals.defaultRealm.executeTransaction {
            it.delete(Site::class.java)
            it.delete(BookmarkFolder::class.java)
        }
        site = SiteRepository.findOrCreateSite("https://example.org/old", "Old title", null)!!
        SiteRepository.addToFavorites(site)
    }

    private fun openEditor(): BookmarkEditActivity {
        // The editor is told which site to edit by its uuid in the "uuid" extra.
        val intent = Intent(RuntimeEnvironment.getApplication(), BookmarkEditActivity::class.java).putExtra("uuid", site.uuid)
        val editor = Robolectric.buildActivity(BookmarkEditActivity::class.java, intent).setup().get()
        settle()
        return editor
    }

    @Test
    fun editedTitleAndAddressAreSaved() {
        val folder = BookmarkFolder().apply { title = "Reading" }
        AppGlobals.defaultRealm.executeTransaction { it.copyToRealmOrUpdate(folder) }
        val stored = BookmarkFolder.getFoldersSortedByCreate().single()
        stored.addSite(site, false)
        val editor = openEditor()
        // The first two text fields in the editor are taken as the title and the address, in that
        // order.
        val (title, url) = editor.window.decorView.viewsOf<EditText>()
        title.setText("New title")
        url.setText("https://example.org/new")
        editor.window.decorView.tapText("Done")

        assertTrue(editor.isFinishing)
        val saved = "https://example.org/new".findItemByKey()!!
        assertEquals("New title", saved.title)
        assertTrue(saved.isCommonBookmark())
        // After the address changes, no record is left under the old one.
        assertNull("https://example.org/old".findItemByKey())
        // The new record stays in the folder that held the old one.
        assertTrue(stored.containsSite(saved))
    }

    @Test
    fun chosenColourReturnsToTheEditor() {
        val editor = openEditor()
        editor.window.decorView.tapText("Tap to edit the icon")
        editor.supportFragmentManager.findFragmentByTag("BottomSheetAlert")!!.requireView().tapText("Change Background Color")
        // The colour picker is started for a result, so the test builds it from that same intent
        // and later hands its result back to the editor by hand.
        val request = shadowOf(editor).nextStartedActivityForResult
        assertEquals(ColorSelectActivity::class.java.name, request.intent.component!!.className)

        val picker = Robolectric.buildActivity(ColorSelectActivity::class.java, request.intent).setup().get()
        settle()
        val grid = picker.window.decorView.viewsOf<RecyclerView>().single()
        // The colour at adapter position 2 is picked, so the result must carry picker.colors[2].
        val swatch = (grid.findViewHolderForAdapterPosition(2) as ColorViewHolder).colorView
        swatch.performClick()
        assertTrue(picker.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        val colour = shadowOf(picker).resultIntent.getIntExtra("color", 0)
        assertEquals(picker.colors[2], colour)

        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        assertEquals("color://" + Integer.toHexString(colour), site.memo)
        assertTrue(site.archived)
    }
}
