/*
 * Tests the browser's menu, the page info menu, long presses on the page and HTTP login prompts
 * against pages answered by serve. Each test opens a tab with open, which waits until the web
 * view's title shows the page loaded. The UI is then worked through helpers that find views by
 * their shown text, or by string resources, and drain the main looper before asserting. Page
 * images, add to home screen and the share chooser start other activities, which are built here
 * from the recorded intents.
 */
package alook.browser.menu

import alook.browser.R
import alook.browser.tab.TabController
import alook.browser.tab.TabManager
import alook.browser.AddToHomeScreenActivity
import alook.browser.AppGlobals
import alook.browser.WebPageImageActivity
import alook.browser.BrowserTestBase
import alook.browser.files.FileManagerUtils
import alook.browser.getClipboardText
import alook.browser.tab.TabScriptBridge
import alook.browser.utils.LanguageUtils.userTranslateLanguage
import java.lang.ref.WeakReference
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.pm.ShortcutManager
import android.widget.EditText
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import fi.iki.elonen.NanoHTTPD
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

/** The menu's actions and the page info menu's, as the user reaches them on BrowserActivity. */
@RunWith(RobolectricTestRunner::class)
class MenuActionsTest : BrowserTestBase() {
    /**
     * /secret refuses any request without Basic credentials for the name "ann" and the password
     * "pw". It answers 401 with a WWW-Authenticate challenge, which makes the web view ask for a
     * login.
     */
    override fun serve(session: NanoHTTPD.IHTTPSession): NanoHTTPD.Response {
        if (session.uri == "/secret" && session.headers["authorization"] != "Basic " + java.util.Base64.getEncoder().encodeToString("ann:pw".toByteArray()))
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.UNAUTHORIZED, "text/html", "<title>Denied</title>").apply { addHeader("WWW-Authenticate", "Basic realm=\"R\"") }
        // The page has three img tags. The relative one and the /dot.png?2 one reach the PNG
        // below, while /img/dot.png falls through to an HTML page. The page images test counts one
        // grid item per tag, three in all.
        if (session.uri == "/images") return NanoHTTPD.newFixedLengthResponse(
            "<html><head><title>Page IMAGES</title></head><body><img src=\"dot.png\"><img src=\"/dot.png?2\"><img src=\"/img/dot.png\"></body></html>")
        if (session.uri == "/dot.png") return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "image/png", dot.inputStream(), dot.size.toLong())
        // Any other path gets a page titled "Page " plus the path in upper case, so /a gives "Page
        // A". The body holds "apple" in three spellings for find in page.
        val body = when (session.uri) {
            "/ua" -> "UA " + session.headers["user-agent"]
            else -> "Page " + session.uri.removePrefix("/").uppercase()
        }
        return NanoHTTPD.newFixedLengthResponse("<html><head><title>$body</title></head><body>$body: an apple, two Apples and an apple pie</body></html>")
    }

    /**
     * A 4×4 bitmap compressed to PNG once per test instance. The save test compares the stored
     * file's bytes against it.
     */
    private val dot = java.io.ByteArrayOutputStream().also {
        android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()

    /**
     * The title to wait for starts with "UA " for /ua and with "Page " for every other path.
     */
    private fun open(path: String): TabController {
        TabManager.openTab(url(path), false, null, activity, false)
        val tab = TabManager.currentTab!!
        waitFor("page $path") { tab.webView?.title?.startsWith(if (path == "ua") "UA " else "Page ") == true }
        return tab
    }

    /** Taps the entry of the page info menu (the menu's "more" button) that has this text. */
    private fun pageInfoMenu(entry: Int) {
        // The entry is found by its label text. A label that is missing gives index -1.
        activity.showPageInfoMenu(true)
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        val items = shadowOf(dialog).items.map { it.toString() }
        shadowOf(dialog).clickOnItem(items.indexOf(activity.getString(entry)))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Opens the menu with its button and taps the entry that has this text. */
    private fun tapMenuEntry(entry: Int) {
        // The menu is a DialogFragment tagged "Menu", and the label's parent is the clickable row.
        activity.menuButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = activity.supportFragmentManager.findFragmentByTag("Menu") as DialogFragment
        val label = views(sheet.dialog!!.window!!.decorView).first { it is TextView && it.text == activity.getString(entry) }
        (label.parent as View).performClick()
        // The action runs once the sheet goes away. The sleep and idle give any work it posts
        // afterwards time to run.
        waitFor("the menu's action") { !sheet.isAdded }
        Thread.sleep(100)
        idleFor(100)
    }

    @Test
    fun desktopModeReloadsWithTheDesktopUserAgent() {
        val tab = open("ua")
        val mobileAgent = tab.webView!!.title
        // The desktop request sets desktopMode and reloads, so /ua then reports the agent built by
        // buildUserAgent(true).
        tapMenuEntry(R.string.request_desktop)
        assertTrue(tab.desktopMode)
        waitFor("the desktop reload") { tab.webView?.title != mobileAgent && tab.webView?.title?.startsWith("UA ") == true }
        assertEquals("UA " + alook.browser.tab.WebViewSettingsHelper.instance.buildUserAgent(true), tab.webView!!.title)
    }

    @Test
    fun theBackForwardMenuGoesToTheChosenEntry() {
        val tab = open("a")
        for (page in listOf("b", "c")) {
            tab.searchOrLoad(url(page))
            waitFor("page $page") { tab.webView?.title == "Page " + page.uppercase() }
        }
        // A long press on the forward button lists the tab's history; the user picks the first page.
        views(activity.window.decorView).first { it.contentDescription == activity.getString(R.string.forward_button) }.performLongClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = activity.supportFragmentManager.findFragmentByTag("BackForward") as DialogFragment
        val row = views(sheet.dialog!!.window!!.decorView).first { it is TextView && it.text == "Page A" }
        generateSequence(row) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        waitFor("back to page A") { tab.webView?.title == "Page A" }
        assertEquals(url("a"), tab.currentUrl)
        // Going back two entries leaves pages ahead, so forward stays possible.
        assertTrue(tab.canGoForward())
    }

    @Test
    fun addToHomeScreenRequestsAShortcut() {
        open("a")
        pageInfoMenu(R.string.add_to_home_screen)
        // The page info entry starts AddToHomeScreenActivity, which is built here from the
        // recorded intent.
        val intent = shadowOf(activity).nextStartedActivity
        val screen = Robolectric.buildActivity(AddToHomeScreenActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        AppGlobals.defaultPrefs.edit().putBoolean("addHomeScreenHint", true).commit()
        views(screen.window.decorView).first { it is TextView && it.text == screen.getString(R.string.done) }.performClick()

        // Done must pin exactly one shortcut, labelled with the page title and opening the page's
        // URL, and then finish the screen.
        val shortcut = screen.getSystemService(ShortcutManager::class.java)!!.pinnedShortcuts.single()
        assertEquals("Page A", shortcut.shortLabel)
        assertEquals(url("a"), shortcut.intent!!.dataString)
        assertTrue(screen.isFinishing)
    }

    /** Waits for a login prompt other than the one shown before. */
    private fun loginPrompt(before: android.app.Dialog?): androidx.appcompat.app.AlertDialog {
        // The dialog is compared by identity, so one left over from before is not taken for the
        // new prompt.
        waitFor("the login prompt") { ShadowDialog.getLatestDialog().let { it !== before && it?.isShowing == true } }
        return ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
    }

    @Test
    fun anHttpAuthRequestIsDeclinedOnCancelAndProceedsWithANameAndPassword() {
        TabManager.openTab(url("secret"), false, null, activity, false)
        val tab = TabManager.currentTab!!
        // Cancel declines: the page shows what the server sent, and no prompt follows.
        val declined = loginPrompt(ShadowDialog.getLatestDialog())
        declined.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        waitFor("the server's refusal") { tab.webView?.title == "Denied" }
        // After the cancel no further dialog appears, so the latest dialog is still the declined
        // one.
        assertTrue(ShadowDialog.getLatestDialog() === declined)

        // A reload asks again. The prompt's two EditText views are the name and then the password,
        // in layout order.
        tab.webView!!.reload(0)
        val dialog = loginPrompt(declined)
        val (name, password) = views(dialog.window!!.decorView).filterIsInstance<EditText>()
        name.setText("ann")
        password.setText("pw")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("the secret page") { tab.webView?.title == "Page SECRET" }
    }

    @Test
    fun pageImagesListsEveryImageOfThePage() {
        open("images")
        tapMenuEntry(R.string.page_images)
        // The screen is started later, so the test waits for a recorded intent before building
        // WebPageImageActivity from it.
        waitFor("the page images screen") { shadowOf(activity).peekNextStartedActivity() != null }
        val screen = Robolectric.buildActivity(WebPageImageActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val grid = views(screen.window.decorView).first { it is RecyclerView } as RecyclerView
        assertEquals(3, grid.adapter!!.itemCount)
    }

    @Test
    fun viewSourceOpensThePageSource() {
        open("a")
        pageInfoMenu(R.string.view_page_source)
        // The source is loaded into the current tab from a local file named temp.html. The file
        // must hold the closing title tag written as <\/title>.
        waitFor("the source page") { TabManager.currentTab?.currentUrl?.endsWith("temp.html") == true }
        val source = java.io.File(java.net.URI(TabManager.currentTab!!.currentUrl)).readText()
        assertTrue(source, source.contains("<title>Page A<\\/title>"))
    }

    @Test
    fun findInPageCountsTheMatches() {
        open("a")
        pageInfoMenu(R.string.find_in_page)
        val bar = activity.findInPageBar!!
        bar.editText.setText("apple")
        // Typing "apple" must report three matches with the first selected, "1/3". nextCallback
        // then moves to "2/3", and cancelCallback removes the bar.
        waitFor("three matches") { bar.matchTextView.text.toString() == "1/3" }
        bar.nextCallback()
        waitFor("the second match") { bar.matchTextView.text.toString() == "2/3" }
        bar.cancelCallback()
        assertEquals(null, activity.findInPageBar)
    }

    /** A long press on the page, where the page's script reported what lies under the finger; it gives the menu. */
    private fun longPress(tab: TabController, reported: String): AlertDialog {
        // Passes the bridge a JSON message, as the page's script would, describing what lies under
        // the finger. The long click on the web view then builds the context menu from that
        // message.
        TabScriptBridge(WeakReference(tab)).contextMenuMessage(reported)
        tab.webView!!.performLongClick()
        idleFor(10)
        return ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
    }

    /**
     * Clicks the entry whose label matches the string resource, then gives the looper 10 ms.
     */
    private fun AlertDialog.choose(entry: Int) {
        shadowOf(this).clickOnItem(shadowOf(this).items.map { it.toString() }.indexOf(activity.getString(entry)))
        idleFor(10)
    }

    @Test
    fun aLongPressOnALinkOpensItInANewTabOrCopiesIt() {
        val tab = open("a")
        // The link report includes a title. Opening it in a new tab must add a second visible tab
        // after the first and make the new one current.
        longPress(tab, """{"link":"${url("b")}","title":"Page A"}""").choose(R.string.open_in_new_tab)
        waitFor("the link in a new tab") { TabManager.currentTab != tab && TabManager.currentTab?.webView?.title == "Page B" }
        assertEquals(listOf(tab, TabManager.currentTab), TabManager.getVisibleTabs())

        // A report with only a link still offers Copy URL, which puts that link on the clipboard.
        longPress(TabManager.currentTab!!, """{"link":"${url("c")}"}""").choose(R.string.copy_url)
        assertEquals(url("c"), getClipboardText())
    }

    @Test
    fun aLongPressOnAnImageSavesItToPictures() {
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val tab = open("a")
        // For an image report, saving must store a file starting with "dot." in the pictures
        // folder. Its bytes must equal the served PNG's.
        longPress(tab, """{"image":"${url("dot.png")}","images":["${url("dot.png")}"]}""").choose(R.string.save_to_pictures)
        waitFor("the saved image") { FileManagerUtils.getPicturesDir().listFiles().orEmpty().any { it.name.startsWith("dot.") } }
        assertTrue(FileManagerUtils.getPicturesDir().listFiles()!!.single { it.name.startsWith("dot.") }.readBytes().contentEquals(dot))
    }

    /** Long-presses the menu's entry that has this text. */
    private fun longPressMenuEntry(entry: Int) {
        // Works like tapMenuEntry but long-clicks the row. The 400 ms lets the sheet it opens
        // appear.
        activity.menuButton.performClick()
        idleFor(10)
        val sheet = activity.supportFragmentManager.findFragmentByTag("Menu") as DialogFragment
        val label = views(sheet.dialog!!.window!!.decorView).first { it is TextView && it.text == activity.getString(entry) }
        (label.parent as View).performLongClick()
        idleFor(400)
    }

    private fun tapSheetItem(text: String) {
        val sheet = activity.supportFragmentManager.findFragmentByTag("BottomSheetAlert")!!.requireView()
        // The row is tapped through the item text's nearest clickable ancestor. The 400 ms covers
        // the delayed run of the sheet item.
        generateSequence(views(sheet).first { it is TextView && it.text == text }) { it.parent as? View }.first { it.isClickable }.performClick()
        idleFor(400)
    }

    @Test
    fun aLongPressOnTranslatePicksTheLanguage() {
        open("a")
        longPressMenuEntry(R.string.translate)
        // The translate long press offers languages, and the chosen one becomes
        // userTranslateLanguage.
        tapSheetItem("Deutsch")
        assertEquals("Deutsch", userTranslateLanguage)
    }

    @Test
    fun aLongPressOnTheDesktopSwitchOpensTheMobileSite() {
        val tab = open("a")
        // Desktop mode is switched on first so the menu offers request_mobile. The sheet from its
        // long press repeats that entry, and tapping it turns desktop mode off and loads the page
        // on a host starting with "m.".
        tab.toggleDesktopMode()
        waitFor("the desktop page") { tab.webView?.title == "Page A" }
        longPressMenuEntry(R.string.request_mobile)
        tapSheetItem(activity.getString(R.string.request_mobile))
        assertFalse(tab.desktopMode)
        waitFor("the mobile host") { tab.webView?.url.orEmpty().startsWith("http://m.127.0.0.1:") }
    }

    @Test
    fun thePageInfoMenuCopiesAndSharesTheAddress() {
        open("a")
        // Copy puts the current URL on the clipboard. Share starts a chooser whose wrapped
        // EXTRA_INTENT carries that URL as EXTRA_TEXT.
        pageInfoMenu(R.string.copy_url)
        assertEquals(url("a"), getClipboardText())
        pageInfoMenu(R.string.share)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(url("a"), chooser.getParcelableExtra<android.content.Intent>(android.content.Intent.EXTRA_INTENT)!!.getStringExtra(android.content.Intent.EXTRA_TEXT))
    }
}
