package alook.browser

import alook.browser.model.Login
import alook.browser.settings.RecordingXWalkView
import alook.browser.tab.TabController
import alook.browser.tab.TabManager
import alook.browser.tab.TabScriptBridge
import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.torbelix.xwalk.refactor.XWalkView
import fi.iki.elonen.NanoHTTPD
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Logins sent from a page's form are saved or updated on asking, offered on the host's pages, and deleted. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingXWalkView::class], instrumentedPackages = ["com.torbelix.xwalk.refactor"])
class SavedLoginsTest : BrowserTestBase() {
    override fun serve(session: NanoHTTPD.IHTTPSession): NanoHTTPD.Response = page(session.uri.drop(1))

    override fun beforeStart() {
        AppGlobals.defaultRealm.executeTransaction { it.delete(Login::class.java) }
    }

    private fun load(tab: TabController, path: String) {
        tab.searchOrLoad(url(path))
        waitFor(path) { tab.webView?.title == path }
    }

    private var pages = 0

    /** The page's script reports the submitted form, as its page does, and the next page loads. */
    private fun submit(tab: TabController, username: String, password: String) {
        val bridges = XWalkView::class.java.getDeclaredField("javascriptInterfaces").apply { isAccessible = true }
        val bridge = (bridges.get(tab.webView) as Map<*, *>)["__alook__"] as TabScriptBridge
        bridge.loginMessage("{\"username\":\"$username\",\"password\":\"$password\"}")
        idleFor(10)
        load(tab, "welcome${++pages}")
    }

    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun press(which: Int) {
        latestDialog().getButton(which).performClick()
        idleFor(10)
    }

    private fun saved() = Login.findCredentials("127.0.0.1", null)

    @Test
    fun aSubmittedLoginIsSavedUpdatedFilledAndDeleted() {
        TabManager.openTab(url("login"), false, null, activity, false)
        val tab = TabManager.currentTab!!
        waitFor("the page") { tab.webView?.title == "login" }
        val row = views(activity.window.decorView).filterIsInstance<alook.browser.widget.SelectLoginUserView>().single()
        assertEquals(View.GONE, row.visibility)

        submit(tab, "ann", "s1")
        assertTrue(latestDialog().isShowing)
        press(DialogInterface.BUTTON_POSITIVE)
        assertEquals(listOf("ann" to "s1"), saved().map { it.readUsername() to it.readPassword() })
        assertEquals(View.VISIBLE, row.visibility)

        // The same login again asks nothing.
        val prompt = latestDialog()
        submit(tab, "ann", "s1")
        assertSame(prompt, latestDialog())

        // Another password asks to update, and replaces the saved one.
        submit(tab, "ann", "s2")
        assertTrue(latestDialog() !== prompt && latestDialog().isShowing)
        press(DialogInterface.BUTTON_POSITIVE)
        assertEquals(listOf("ann" to "s2"), saved().map { it.readUsername() to it.readPassword() })

        // The row lists the host's users; choosing one fills the page's form with it.
        RecordingXWalkView.scripts.clear()
        row.performClick()
        idleFor(10)
        val list = latestDialog().listView
        list.performItemClick(null, 0, 0)
        idleFor(10)
        assertTrue(RecordingXWalkView.scripts.single().contains("\"username\":\"ann\""))

        // A long press on a user offers to delete it.
        row.performClick()
        idleFor(10)
        latestDialog().listView.let { it.onItemLongClickListener.onItemLongClick(it, null, 0, 0) }
        idleFor(10)
        press(DialogInterface.BUTTON_POSITIVE)
        assertTrue(saved().isEmpty())
        assertEquals(View.GONE, row.visibility)
    }
}
