/*
 * Drives parts joined into the main screen from BrowserTestBase. The local server returns files
 * found under the cache's "served" directory as raw bytes, and answers every other path with a
 * page titled with that path in upper case. open waits for that title. download stores a
 * DownloadModel in Realm, starts it through DownloadTaskManager with a detached copy, and waits
 * for the stored model to be done. Tests act through menus, dialogs, touch events and
 * Robolectric's record of started activities. The m3u8 test also needs an ffmpeg executable on the
 * machine running the tests.
 */
package alook.browser

import alook.browser.download.DownloadTaskManager
import alook.browser.files.DownloadPagesActivity
import alook.browser.files.DownloadedFragment
import alook.browser.menu.MenuAction
import alook.browser.menu.MenuItems
import alook.browser.model.DownloadModel
import alook.browser.reader.ReaderService
import alook.browser.settings.SiteConfigActivity
import alook.browser.settings.findSiteConfig
import alook.browser.tab.TabController
import alook.browser.tab.TabManager
import alook.browser.widget.FullScreenBar
import alook.browser.widget.FullScreenCover
import alook.browser.widget.TabSwitchButton
import alook.browser.widget.TabSwitchView
import android.app.AlertDialog
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import fi.iki.elonen.NanoHTTPD
import java.io.File
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.xmlpull.v1.XmlPullParser

/** Parts that the program joins late: the menu's title, an added extension's alert, site settings, the tab switch cards, the full screen bar, the reader page, the download notification and the m3u8 conversion. */
@RunWith(RobolectricTestRunner::class)
class JoinedPartsTest : BrowserTestBase() {
    /**
     * Files written here are returned by serve as raw bytes.
     */
    private val files = File(app.cacheDir, "served")

    override fun serve(session: NanoHTTPD.IHTTPSession): NanoHTTPD.Response {
        // The request path starts with a slash and resolves under files, so "/file.bin" maps to
        // served/file.bin.
        val file = File(files, session.uri)
        if (file.isFile) return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "application/octet-stream", file.inputStream(), file.length())
        // Any other path gives a page titled, for example, "Page A" for "/a".
        return page("Page " + session.uri.removePrefix("/").uppercase())
    }

    private fun open(path: String): TabController {
        TabManager.openTab(url(path), false, null, activity, false)
        val tab = TabManager.currentTab!!
        waitFor("page $path") { tab.webView?.title == "Page " + path.uppercase() }
        return tab
    }

    private fun download(model: DownloadModel): DownloadModel {
        AppGlobals.defaultRealm.executeTransaction { it.copyToRealm(model) }
        // copyFromRealm gives startDownload an unmanaged copy of the stored model. The model
        // returned below is read from Realm again, so it carries the finished state.
        DownloadTaskManager.startDownload(AppGlobals.defaultRealm.copyFromRealm(DownloadModel.findById(model.idValue)!!), false)
        // Fails after 20 seconds if the stored model never reaches done.
        waitFor("the download", 20) { DownloadModel.findById(model.idValue)?.done == true }
        return DownloadModel.findById(model.idValue)!!
    }

    @Test
    fun theOpenMenuShowsTheNewTitle() {
        val tab = open("a")
        activity.menuButton.performClick()
        idleFor(100)
        val sheet = activity.supportFragmentManager.findFragmentByTag("Menu") as DialogFragment
        // The menu sheet stays open while the page navigates; its title must follow the new page's
        // title.
        tab.webView!!.loadUrl(url("b"))
        waitFor("the menu's new title") { views(sheet.dialog!!.window!!.decorView).any { it is TextView && it.text.toString() == "Page B" } }
    }

    @Test
    fun thePageInfoMenuOpensTheSiteSettings() {
        open("a")
        activity.showPageInfoMenu(true)
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        // Clicks the item whose label equals the site-settings string, found by its position in
        // the dialog's list.
        shadowOf(dialog).clickOnItem(shadowOf(dialog).items.map { it.toString() }.indexOf(activity.getString(R.string.site_settings)))
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(SiteConfigActivity::class.java.name, started.component!!.className)
        val screen = Robolectric.buildActivity(SiteConfigActivity::class.java, started).setup().get()
        idleFor(100)
        // After the screen opens, a site config exists for the host, and the screen shows the host
        // name.
        assertNotNull("127.0.0.1".findSiteConfig())
        assertTrue(views(screen.window.decorView).any { it is TextView && it.text.toString() == "127.0.0.1" })
    }

    @Test
    fun holdingTheTabButtonShowsTheNeighbouringTabsAndADragPicksOne() {
        val a = open("a")
        val b = open("b")
        val c = open("c")
        // b is selected, with a before it and c after it.
        TabManager.selectTab(b)
        idleFor(100)
        // Touches at a fixed y of 460 pixels where only x changes; obtain takes downTime,
        // eventTime, action, x, y and metaState.
        fun touch(action: Int, x: Float) = activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 460f, 0))
        // The finger goes down before the long press, so the later moves continue the same
        // gesture.
        touch(MotionEvent.ACTION_DOWN, 100f)
        views(views(activity.rootView).filterIsInstance<TabSwitchButton>().single()).first { it is ImageButton }.performLongClick()
        val cards = views(activity.rootView).filterIsInstance<TabSwitchView>().single()
        // Right after the long press, the cards have a selected.
        assertEquals(a, cards.currentSelectedTab)
        touch(MotionEvent.ACTION_MOVE, 150f)
        // After moving 100 pixels to the right in two steps, the selection is c.
        touch(MotionEvent.ACTION_MOVE, 200f)
        assertEquals(c, cards.currentSelectedTab)
        // Lifting the finger switches to the selected tab and removes the cards.
        touch(MotionEvent.ACTION_UP, 200f)
        assertEquals(c, TabManager.currentTab)
        assertTrue(views(activity.rootView).none { it is TabSwitchView })
    }

    @Test
    fun inTheMenusFullScreenACoverTapBringsTheBarThatLeavesIt() {
        open("a")
        activity.handleMenuAction(MenuAction.FULL_SCREEN)
        // The menu button's parent is the bottom bar, which full screen hides.
        val bottomBar = activity.menuButton.parent as View
        assertTrue(bottomBar.visibility != View.VISIBLE)
        // A tap on the cover's bottom area brings the full screen bar; its exit item restores the
        // bottom bar and removes both cover and bar.
        views(activity.rootView).filterIsInstance<FullScreenCover>().single().bottomCover.performClick()
        val bar = views(activity.rootView).filterIsInstance<FullScreenBar>().single()
        views(bar).first { it is TextView && it.text == activity.getString(R.string.exit_fullscreen) }.performClick()
        assertEquals(View.VISIBLE, bottomBar.visibility)
        assertFalse(MenuItems.isFullscreenActive())
        assertTrue(views(activity.rootView).none { it is FullScreenCover || it is FullScreenBar })
    }

    @Test
    fun anAddedExtensionsAlertOpensItsAddressInANewTab() {
        val first = open("a")
        alook.browser.settings.DelayedOpenUrlAction(url("b"))
        // Lets 600 ms of looper time pass so the alert is up before it is agreed to.
        idleFor(600)
        StartBrowser.agreeToLatestDialog()
        waitFor("page b in a new tab") { TabManager.currentTab != first && TabManager.currentTab?.webView?.title == "Page B" }
        assertEquals(2, TabManager.count)
    }

    @Test
    fun aReadPageIsServedAsTheReaderPage() {
        val tab = open("a")
        val chapter = url("chapter")
        ReaderService.showReader(tab, chapter, true)
        waitFor("the reader's load") { ReaderService.webView?.url == chapter }
        // The reader script in the page hands over what it read, URL-encoded JSON in Base64.
        val read = """{"title":"Chapter","content":"<p>The road climbs the hill.</p>"}""".urlEncode()
        ReaderService.readerHelperMessage(java.util.Base64.getEncoder().encodeToString(read.toByteArray()))
        idleFor(100)
        // The page is still fetched after the reader's web view is destroyed.
        ReaderService.destroy()
        // toProxyUrl gives the chapter's proxy address; readText fetches the reader page from it
        // over HTTP.
        val reader = URL(chapter.toProxyUrl()).readText()
        assertTrue(reader, reader.contains("<p>The road climbs the hill.</p>"))
    }

    @Test
    fun aFinishedDownloadIsNotifiedAndItsNotificationShowsIt() {
        // The ten bytes the server returns as the file's content.
        File(files, "file.bin").apply { parentFile!!.mkdirs() }.writeText("some bytes")
        val model = download(DownloadModel().apply {
            url = url("file.bin")
            statusValue = DownloadModel.DownloadTypeNormal
            file = File(app.filesDir, "dl/file.bin").apply { parentFile!!.mkdirs() }
        })
        // Exactly one notification is posted, titled with the file name.
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("file.bin", shadowOf(notification).contentTitle)
        // Creates DownloadNotificationActivity with the notification's content intent. The screen
        // it starts, carrying the download id, is read through the main activity's shadow.
        Robolectric.buildActivity(DownloadNotificationActivity::class.java, shadowOf(notification.contentIntent).savedIntent).create()
        val shown = shadowOf(activity).nextStartedActivity
        assertEquals(DownloadPagesActivity::class.java.name, shown.component!!.className)
        assertEquals(model.idValue, shown.getLongExtra("downloadId", 0))
    }

    @Test
    fun anM3u8DownloadIsConvertedToOneVideoFile() {
        // Three seconds of a test picture as an AES-128 encrypted HLS stream, made by the machine's FFmpeg.
        files.mkdirs()
        // Sixteen characters, the AES-128 key length.
        File(files, "key.bin").writeText("0123456789abcdef")
        // FFmpeg's key info file: first the key URI written into the playlist, relative so it is
        // fetched from the server next to the playlist, then the local path FFmpeg reads the key
        // from.
        File(files, "keyinfo").writeText("key.bin\n$files/key.bin\n")
        // Three seconds at 5 frames per second in 1-second segments gives a short encrypted
        // playlist. FFmpeg's output is discarded; only its exit code is checked.
        val made = ProcessBuilder("ffmpeg", "-nostdin", "-f", "lavfi", "-i", "testsrc=duration=3:size=64x48:rate=5", "-c:v", "mpeg2video",
            "-f", "hls", "-hls_time", "1", "-hls_key_info_file", "$files/keyinfo", "$files/index.m3u8").redirectErrorStream(true)
            .redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor()
        assertEquals(0, made)
        // Binding M3U8ToMp4Service returns the binder of a service Robolectric set up, so the
        // conversion runs in this process.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, M3U8ToMp4Service::class.java),
            Robolectric.setupService(M3U8ToMp4Service::class.java).onBind(null))
        // As on Android, unbinding calls no onServiceDisconnected (Robolectric would, and the app unbinds again there).
        shadowOf(app).setUnbindServiceShouldThrowIllegalArgument(true)
        val model = download(DownloadModel().apply {
            url = url("index.m3u8")
            statusValue = DownloadModel.DownloadTypeM3U8Vod
            fileName = "video.mp4"
        })
        // transcodingId going back to null marks the end of the conversion; the wait allows up to
        // 60 seconds.
        waitFor("the conversion", 60) { DownloadedFragment.transcodingId == null }
        val video = DownloadModel.findById(model.idValue)!!.fileLocation
        assertEquals("video.mp4", video.name)
        // Bytes 4 to 8 of an MP4 file hold the "ftyp" box type, so this shows the output is MP4.
        assertEquals("ftyp", String(video.readBytes().copyOfRange(4, 8)))
        // The downloaded segments' directory is gone once conversion ends.
        assertTrue(!model.downloadDir.exists())
    }

    @Test
    fun theLauncherShortcutsOpenSearchAndTheQrPicture() {
        // The shortcuts the launcher reads from the manifest's meta-data, each through ShortcutsActivity.
        val meta = app.packageManager.getActivityInfo(ComponentName(app, LauncherActivity::class.java), PackageManager.GET_META_DATA).metaData
        // The meta-data holds the resource id of the shortcuts XML. Parsing it collects every
        // intent's action and checks that each one targets ShortcutsActivity.
        val xml = app.resources.getXml(meta.getInt("android.app.shortcuts"))
        val actions = mutableListOf<String>()
        while (xml.next() != XmlPullParser.END_DOCUMENT) {
            // Only start tags named intent count; their attributes sit in the android namespace.
            if (xml.eventType != XmlPullParser.START_TAG || xml.name != "intent") continue
            assertEquals(ShortcutsActivity::class.java.name, xml.getAttributeValue(ANDROID, "targetClass"))
            actions += xml.getAttributeValue(ANDROID, "action")
        }
        // Each shortcut activity starts an intent that is handed to the running browser as a new
        // intent.
        for (action in actions) {
            val shortcut = Robolectric.buildActivity(ShortcutsActivity::class.java, Intent(action)).create().get()
            controller.newIntent(shadowOf(shortcut).nextStartedActivity)
            idleFor(100)
        }
        // After both shortcuts, the search fragment is shown and the last started activity is a
        // content picker.
        assertNotNull(activity.supportFragmentManager.findFragmentById(R.id.search_fragment_container))
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(activity).nextStartedActivity.action)
    }

    private companion object {
        /**
         * Namespace URI of android: attributes, used to read the shortcut XML.
         */
        const val ANDROID = "http://schemas.android.com/apk/res/android"
    }
}
