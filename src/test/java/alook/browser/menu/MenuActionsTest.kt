package alook.browser.menu

import alook.browser.R
import alook.browser.tab.TabController
import alook.browser.tab.TabManager
import alook.browser.AddToHomeScreenActivity
import alook.browser.AppGlobals
import alook.browser.BrowserTestBase
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.pm.ShortcutManager
import android.widget.EditText
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import fi.iki.elonen.NanoHTTPD
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

/** The menu's actions, the page info menu's and the tab tray's, as the user reaches them on BrowserActivity. */
@RunWith(RobolectricTestRunner::class)
class MenuActionsTest : BrowserTestBase() {
    override fun serve(session: NanoHTTPD.IHTTPSession): NanoHTTPD.Response {
        if (session.uri == "/secret" && session.headers["authorization"] != "Basic " + java.util.Base64.getEncoder().encodeToString("ann:pw".toByteArray()))
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.UNAUTHORIZED, "text/plain", "").apply { addHeader("WWW-Authenticate", "Basic realm=\"R\"") }
        val body = when (session.uri) {
            "/ua" -> "UA " + session.headers["user-agent"]
            else -> "Page " + session.uri.removePrefix("/").uppercase()
        }
        return NanoHTTPD.newFixedLengthResponse("<html><head><title>$body</title></head><body>$body: an apple, two Apples and an apple pie</body></html>")
    }

    private fun open(path: String): TabController {
        TabManager.openTab(url(path), false, null, activity, false)
        val tab = TabManager.currentTab!!
        waitFor("page $path") { tab.webView?.title?.startsWith(if (path == "ua") "UA " else "Page ") == true }
        return tab
    }

    /** Taps the entry of the page info menu (the menu's "more" button) that has this text. */
    private fun pageInfoMenu(entry: Int) {
        activity.showPageInfoMenu(true)
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        val items = shadowOf(dialog).items.map { it.toString() }
        shadowOf(dialog).clickOnItem(items.indexOf(activity.getString(entry)))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Opens the menu with its button and taps the entry that has this text. */
    private fun tapMenuEntry(entry: Int) {
        activity.menuButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = activity.supportFragmentManager.findFragmentByTag("Menu") as DialogFragment
        val label = views(sheet.dialog!!.window!!.decorView).first { it is TextView && it.text == activity.getString(entry) }
        (label.parent as View).performClick()
        waitFor("the menu's action") { !sheet.isAdded }
        Thread.sleep(100)
        idleFor(100)
    }

    @Test
    fun desktopModeReloadsWithTheDesktopUserAgent() {
        val tab = open("ua")
        val mobileAgent = tab.webView!!.title
        tapMenuEntry(R.string.request_desktop)
        assertTrue(tab.desktopMode)
        waitFor("the desktop reload") { tab.webView?.title != mobileAgent && tab.webView?.title?.startsWith("UA ") == true }
        assertEquals("UA " + alook.browser.tab.WebViewSettingsHelper.instance.buildUserAgent(true), tab.webView!!.title)
    }

    @Test
    fun theTabTrayClosesTheChosenTab() {
        val a = open("a")
        val b = open("b")
        val aView = a.webView!!
        activity.onTabSwitchButtonClick()
        shadowOf(Looper.getMainLooper()).idle()
        val tray = activity.supportFragmentManager.fragments.filterIsInstance<TabTrayFragment>().single()
        val list = tray.recyclerView!!
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 320, 470)
        val card = (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) as TabCardViewHolder }
            .first { it.websiteTitle.text.contains("Page A") }
        card.closeClickView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(b), TabManager.getVisibleTabs())
        assertTrue(aView.isDestroyed)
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
        assertTrue(tab.canGoForward())
    }

    @Test
    fun addToHomeScreenRequestsAShortcut() {
        open("a")
        pageInfoMenu(R.string.add_to_home_screen)
        val intent = shadowOf(activity).nextStartedActivity
        val screen = Robolectric.buildActivity(AddToHomeScreenActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        AppGlobals.defaultPrefs.edit().putBoolean("addHomeScreenHint", true).commit()
        views(screen.window.decorView).first { it is TextView && it.text == screen.getString(R.string.done) }.performClick()

        val shortcut = screen.getSystemService(ShortcutManager::class.java)!!.pinnedShortcuts.single()
        assertEquals("Page A", shortcut.shortLabel)
        assertEquals(url("a"), shortcut.intent!!.dataString)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun anHttpAuthRequestAnsweredWithANameAndPasswordProceeds() {
        TabManager.openTab(url("secret"), false, null, activity, false)
        val tab = TabManager.currentTab!!
        waitFor("the login prompt") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        val (name, password) = views(dialog.window!!.decorView).filterIsInstance<EditText>()
        name.setText("ann")
        password.setText("pw")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("the secret page") { tab.webView?.title == "Page SECRET" }
    }

    @Test
    fun viewSourceOpensThePageSource() {
        open("a")
        pageInfoMenu(R.string.view_page_source)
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
        waitFor("three matches") { bar.matchTextView.text.toString() == "1/3" }
        bar.nextCallback()
        waitFor("the second match") { bar.matchTextView.text.toString() == "2/3" }
        bar.cancelCallback()
        assertEquals(null, activity.findInPageBar)
    }
}
