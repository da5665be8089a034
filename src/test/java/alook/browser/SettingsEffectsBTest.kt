/*
 * Checks four settings through a local server and the browser's main window. The server's answer
 * depends on the path: under /files/ it sends a download whose content type comes from the
 * extension, and elsewhere a page whose title and theme colour are the path itself. Each test sets
 * AppSettings and drives the window with synthetic touches or the download dialog. It then reads
 * back views, the status bar, started intents or saved download records. resetSettings runs after
 * each test and puts back every setting changed here.
 */
package alook.browser

import alook.browser.model.DownloadModel
import alook.browser.settings.AppSettings
import alook.browser.tab.TabManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import alook.browser.settings.BottomButton
import fi.iki.elonen.NanoHTTPD
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import android.content.DialogInterface
import android.content.pm.PackageInfo

/** Settings that change what the main screen does: web theme colours, swipe up for home, third-party downloaders, the fixed top bar. */
@RunWith(RobolectricTestRunner::class)
class SettingsEffectsBTest : BrowserTestBase() {
    override fun serve(session: NanoHTTPD.IHTTPSession): NanoHTTPD.Response {
        // The text after the last dot, or empty when there is none: "/files/a.zip" gives "zip",
        // "/files/d" gives "".
        val ext = session.uri.substringAfterLast('.', "")
        // Unknown or missing extensions are sent as application/octet-stream, and only an
        // extensionless file names itself in the header, so "/files/d" is saved as report-D.bin
        // while "/files/report.pdf" keeps the name from its address.
        if (session.uri.startsWith("/files/")) return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, types[ext] ?: "application/octet-stream", "data")
            .apply { addHeader("Content-Disposition", if (ext.isEmpty()) "attachment; filename=\"report-D.bin\"" else "attachment") }
        // "/red" becomes a page titled red with the theme colour red, so a test can wait on the
        // title and then expect that colour.
        val colour = session.uri.removePrefix("/")
        return NanoHTTPD.newFixedLengthResponse("<html><head><title>$colour</title><meta name=\"theme-color\" content=\"$colour\"></head><body>$colour</body></html>")
    }

    private val types = mapOf("mp4" to "video/mp4", "pdf" to "application/pdf", "zip" to "application/zip")

    @After
    fun resetSettings() {
        AppSettings.isDisableWebTheme = true
        AppSettings.isSwipeUpHome = false
        AppSettings.isTopBarFixed = true
        AppSettings.userHomePage = ""
        AppSettings.defaultThirdPartyDownloader = ""
        AppSettings.videoDownloader = ""
    }

    private fun open(colour: String) {
        TabManager.openTab(url(colour), false, null, activity, false)
        waitFor("the page") { TabManager.currentTab?.webView?.title == colour }
        idleFor(10)
    }

    /**
     * Only views whose background is a plain ColorDrawable are compared; any other kind of
     * background never matches.
     */
    private fun coloured(colour: Int) = views(activity.window.decorView).any { (it.background as? ColorDrawable)?.color == colour }

    @Test
    fun thePageThemeColourColoursTheBarsOnlyWhileWebThemeColoursAreOn() {
        AppSettings.isDisableWebTheme = false
        open("red")
        assertEquals(Color.RED, activity.window.statusBarColor)
        assertTrue(coloured(Color.RED))

        // The switch is turned off before the blue page loads, so neither the status bar nor any
        // view's background may turn blue.
        AppSettings.isDisableWebTheme = true
        open("blue")
        assertFalse(activity.window.statusBarColor == Color.BLUE)
        assertFalse(coloured(Color.BLUE))
    }

    /** A quick drag upwards from the middle of the view and out over its top. */
    private fun swipeUp(view: View) {
        val start = SystemClock.uptimeMillis()
        for ((i, action) in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP).withIndex()) {
            // With i from 0 to 3 the finger moves from y 20 to -20, -60 and -100, 20 ms apart, at
            // a fixed x of 10.
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 20L, action, 10f, 20f - i * 40f, 0))
        }
        idleFor(10)
    }

    @Test
    fun aSwipeUpOnTheBottomBarOpensTheHomePageOnlyWhileItsSettingIsOn() {
        AppSettings.userHomePage = url("home")
        open("red")
        val menuButton = views(activity.window.decorView).first { it.contentDescription == activity.getString(BottomButton.Menu.getTitleRes()) }
        swipeUp(menuButton)
        // The long idle gives a home page load time to start, so an unchanged address shows the
        // swipe was ignored.
        idleFor(500)
        assertEquals(url("red"), TabManager.currentTab?.webView?.url)

        AppSettings.isSwipeUpHome = true
        swipeUp(menuButton)
        waitFor("the home page") { TabManager.currentTab?.webView?.title == "home" }
    }

    /** Downloads the file through the page's download prompt; the app that it was handed to, if any. */
    private fun download(name: String): Pair<String?, String?> {
        TabManager.openTab(url("files/$name"), false, null, activity, false)
        waitFor("the download prompt") { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleFor(10)
        val started = shadowOf(activity).nextStartedActivity
        // Both parts are null when the download started no other activity.
        return started?.component?.className to started?.dataString
    }

    @Test
    fun downloadsAndVideoDownloadsGoToTheChosenThirdPartyDownloaders() {
        // Both downloader apps are installed in Robolectric's package manager before either can be
        // chosen.
        for (app in listOf("com.dv.adm", "idm.internet.download.manager")) shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = app })
        AppSettings.defaultThirdPartyDownloader = "ADM"
        assertEquals("com.dv.adm.AEditor" to url("files/a.zip"), download("a.zip"))
        // A video takes the video downloader's choice: the built-in one, then IDM.
        assertEquals(null to null, download("b.mp4"))
        AppSettings.videoDownloader = "IDM"
        assertEquals("idm.internet.download.manager.Downloader" to url("files/c.mp4"), download("c.mp4"))
    }

    @Test
    fun aPageDownloadIsSavedUnderTheNameItsAddressOrItsHeaderGives() {
        for ((path, name) in listOf("report.pdf" to "report.pdf", "d" to "report-D.bin")) {
            download(path)
            // The record is looked up afresh on each call, so the wait sees it once it has been
            // written and marked done.
            fun saved() = AppGlobals.defaultRealm.where(DownloadModel::class.java).equalTo("url", url("files/$path")).findFirst()
            waitFor("the download of $path") { saved()?.done == true }
            assertEquals(name, saved()!!.fileLocation.name)
        }
    }

    /** A drag on the page by this much (up is positive), in small moves, then the finger lifts. */
    private fun drag(view: View, by: Float) {
        val start = SystemClock.uptimeMillis()
        for ((i, action) in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP).withIndex()) {
            // minOf(i, 3) stops the finger after three moves, so with by 90 the y values are 200,
            // 170, 140, 110, and the lift is also at 110.
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 20L, action, 10f, 200f - minOf(i, 3) * by / 3, 0))
        }
        idleFor(10)
    }

    @Test
    fun scrollingHidesTheTopBarOnlyWhileItIsNotFixed() {
        open("red")
        val page = TabManager.currentTab!!.webView!!
        // The top bar is taken to be the parent of the address field, the first EditText in the
        // window.
        val topBar = views(activity.window.decorView).first { it is android.widget.EditText }.parent as View
        drag(page, 90f)
        assertEquals(View.VISIBLE, topBar.visibility)

        AppSettings.isTopBarFixed = false
        drag(page, 90f)
        // The check only asks that the bar is not visible, so either hidden state passes.
        assertFalse(topBar.visibility == View.VISIBLE)
        drag(page, -90f)
        assertEquals(View.VISIBLE, topBar.visibility)
    }
}
