/*
 * Checks the main screen's media features end to end under Robolectric: the floating player
 * started from a page's video message or from a file, its notification, settings panel, gestures,
 * full screen, snapshot, subtitles and casting, then the image viewer, the page images screen and
 * QR decoding. setUp fills AppGlobals, clears stored tabs, grants storage and overlay permissions,
 * starts a local NanoHTTPD serving a generated WAV, generated PNGs and a small HTML page, and only
 * then builds the activity. Work that reports on the main looper is awaited with waitFor. tearDown
 * closes the player, the HUD and every tab before stopping the server, because TabManager and
 * FloatingVideo state is static and outlives each test.
 */
package alook.browser

import alook.browser.bottomsheet.DlnaFragment
import alook.browser.files.FileManagerUtils
import alook.browser.model.TabData
import alook.browser.tab.TabInfo
import alook.browser.utils.EventBusHolder
import alook.browser.tab.TabManager
import alook.browser.tab.TabScriptBridge
import alook.browser.video.FloatingVideo
import alook.browser.video.VideoNotificationService
import android.Manifest
import android.content.ComponentName
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.preference.PreferenceManager
import android.provider.Settings
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.ExoPlayer
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.yalantis.ucrop.UCropActivity
import fi.iki.elonen.NanoHTTPD
import indi.liyi.viewer.ImageItem
import io.realm.Realm
import java.io.ByteArrayOutputStream
import java.io.File
import java.lang.ref.WeakReference
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import java.util.Base64
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings

/**
 * The media jobs as the main screen joins them: the floating player (from a page's video message
 * and from a downloaded file, with its notification), the image viewer, the page images screen
 * and the QR decode of a picture. Pages and images come from a local server.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MediaJobsTest {
    /**
     * Created anew in each setUp and stopped in tearDown; url() reads its listening port.
     */
    private lateinit var server: NanoHTTPD
    /**
     * Kept so a test can drive the activity's lifecycle, as the notification test does with
     * pause().
     */
    private lateinit var controller: ActivityController<BrowserActivity>
    private lateinit var browser: BrowserActivity
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // These globals are set before buildActivity, so the activity created below finds them
        // already assigned.
        AppGlobals.appContext = app
        AppGlobals.defaultPrefs = PreferenceManager.getDefaultSharedPreferences(app)
        AppGlobals.appEventBus = EventBusHolder.getBus()
        Realm.init(app)
        AppGlobals.defaultRealm = Realm.getDefaultInstance()
        // Deletes every stored TabData, so no tab saved by an earlier test is restored into this
        // one.
        AppGlobals.defaultRealm.executeTransaction { it.delete(TabData::class.java) }
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // From here on, Robolectric reports that the app may draw overlays.
        ShadowSettings.setCanDrawOverlays(true)
        // Port 0 lets the system pick a free port, which is read back through listeningPort.
        server = object : NanoHTTPD("127.0.0.1", 0) {
            override fun serve(session: IHTTPSession): Response = when {
                // A fixed-length response gives the player the clip's exact size in bytes.
                session.uri == "/clip.wav" -> wav().let { newFixedLengthResponse(Response.Status.OK, "audio/wav", it.inputStream(), it.size.toLong()) }
                // Images are served only to a request that names the page it comes from, as hosts that refuse hotlinks do.
                session.uri.endsWith(".png") && session.headers["referer"] == null -> newFixedLengthResponse(Response.Status.FORBIDDEN, MIME_PLAINTEXT, "")
                // The colour comes from the path: "/ff0000.png" gives substring(1, 7) = "ff0000",
                // parsed as "#ff0000", pure red. A path shorter than seven characters would throw
                // here.
                session.uri.endsWith(".png") -> png(Color.parseColor("#" + session.uri.substring(1, 7))).let {
                    newFixedLengthResponse(Response.Status.OK, "image/png", it.inputStream(), it.size.toLong())
                }
                else -> newFixedLengthResponse("<html><head><title>Clips</title></head><body>Clips</body></html>")
            }
        }
        // The second argument starts the server's threads as daemons, so they do not keep the JVM
        // alive.
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true)
        // setup() takes the activity through create, start and resume before initialize() is
        // called on it.
        controller = Robolectric.buildActivity(BrowserActivity::class.java).setup()
        browser = controller.get()
        browser.initialize()
    }

    @After
    fun tearDown() {
        // The player is closed before the tabs, and the server is stopped last, after everything
        // that might still request from it.
        browser.floatingVideo?.close(true)
        browser.dismissHud()
        TabManager.selectTab(null)
        // toList() copies the list first, so closing tabs does not change the collection being
        // iterated.
        TabManager.tabs.toList().forEach { TabManager.closeTab(it, false) }
        server.stop()
    }

    private fun url(path: String) = "http://127.0.0.1:${server.listeningPort}/$path"

    /** Some seconds of a 440 Hz tone, 8 kHz 16-bit mono WAV. */
    private fun wav(seconds: Int = 10): ByteArray {
        // At 8000 samples per second, 10 seconds is 80000 samples, or 160000 data bytes after the
        // 44-byte header.
        val samples = 8000 * seconds
        val data = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN)
        // The RIFF size counts everything after its own 8 bytes: 36 header bytes plus the data,
        // here 36 + 160000.
        data.put("RIFF".toByteArray()).putInt(36 + samples * 2).put("WAVEfmt ".toByteArray())
        // fmt chunk: 16 bytes long, format 1 (PCM), 1 channel, 8000 Hz, 16000 bytes per second
        // (8000 × 2), 2-byte frames, 16 bits.
        data.putInt(16).putShort(1).putShort(1).putInt(8000).putInt(16000).putShort(2).putShort(16)
        data.put("data".toByteArray()).putInt(samples * 2)
        // Each sample is sin(2π·440·n/8000) scaled to ±8000, well inside the 16-bit range.
        repeat(samples) { data.putShort((Math.sin(it * 2 * Math.PI * 440 / 8000) * 8000).toInt().toShort()) }
        return data.array()
    }

    private fun png(color: Int): ByteArray = ByteArrayOutputStream().also {
        // A 40×30 bitmap filled with one colour; PNG is lossless, so every decoded pixel is that
        // colour again.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()

    /**
     * Runs the main looper, where the player and the loaders report, until the condition holds.
     * The clock moves on with it, so the player's timed work runs.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        // The 60-second deadline is in wall-clock time, not Robolectric's clock, so a condition
        // that never holds still fails.
        val end = System.currentTimeMillis() + 60_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            // idleFor advances the shadow clock 10 ms and runs what falls due; the real sleep lets
            // the server and decoder threads move on too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
    }

    /**
     * Reads the private "player" field by reflection; it throws if the field is missing or holds
     * something else.
     */
    private fun FloatingVideo.player(): ExoPlayer =
        FloatingVideo::class.java.getDeclaredField("player").apply { isAccessible = true }.get(this) as ExoPlayer

    /**
     * A lazy pre-order walk: the view itself first, then each child's subtree in index order.
     */
    private fun View.descendants(): Sequence<View> =
        sequenceOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { g.getChildAt(it).descendants() } } ?: emptySequence())

    /**
     * Only visible TextViews with exactly that text count; null when none matches.
     */
    private fun View.findText(text: String): TextView? =
        descendants().filterIsInstance<TextView>().firstOrNull { it.visibility == View.VISIBLE && it.text.toString() == text }

    private fun RecyclerView.clickRow(position: Int) {
        // Measuring and laying out at a fixed 480×800 makes the list bind its rows;
        // findViewHolderForAdapterPosition finds only bound rows, so the !! throws for a row
        // outside that area.
        measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        layout(0, 0, 480, 800)
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /** Plays a WAV file of that length, as the downloads list does for a finished video. */
    private fun playFile(seconds: Int = 10, dir: File = app.cacheDir): FloatingVideo {
        // Writes the clip under a fixed name, replacing any earlier file in that folder.
        val file = File(dir, "clip.wav").apply { writeBytes(wav(seconds)) }
        // The pending download must be set before requestFloatingVideo; its url and only resource
        // are both the file's path.
        browser.pendingVideoDownload = TabInfo(file.absolutePath, file.name).apply { resources = listOf(file.absolutePath) }
        browser.requestFloatingVideo()
        waitFor("the file to play") { browser.floatingVideo?.isPlaying == true }
        return browser.floatingVideo!!
    }

    /**
     * Touches at three quarters of the player's height, with metaState 0; the event time defaults
     * to now.
     */
    private fun FloatingVideo.touch(action: Int, downTime: Long, x: Float, time: Long = SystemClock.uptimeMillis()) =
        dispatchTouchEvent(MotionEvent.obtain(downTime, time, action, x, height * 0.75f, 0))

    @Test
    fun pageVideoPlaysPausesAndChangesSpeedInTheFloatingPlayer() {
        TabManager.openTab(url("page"), false, null, browser, false)
        val tab = TabManager.currentTab!!
        // The speed is static and survives between tests, so it is reset here; one step up from
        // 1.0 is asserted as 1.25 below.
        FloatingVideo.currentSpeed = 1.0f
        TabScriptBridge(WeakReference(tab)).videoMessage("""{"src":"${url("clip.wav")}","href":"${url("page")}","title":"Clip"}""")
        waitFor("the page's video to play") { browser.floatingVideo?.isPlaying == true }
        val video = browser.floatingVideo!!
        assertTrue(video.isFloatingMode)

        // An ENTER key-up on the activity pauses playback, and the player records that the user
        // paused it.
        browser.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
        waitFor("the pause") { !video.isPlaying }
        assertTrue(video.isPauseByUser)

        // Ctrl+Up raises the speed one step. It must change both the stored speed and the player's
        // own playback parameters.
        browser.dispatchKeyEvent(KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP, 0, KeyEvent.META_CTRL_ON))
        assertEquals(1.25f, FloatingVideo.currentSpeed)
        assertEquals(1.25f, video.player().playbackParameters.speed)
    }

    @Test
    fun notificationPlayAndForwardActionsReachADownloadedVideo() {
        // Registering the service's binder lets the player bind to it as it would on a device.
        val service = Robolectric.setupService(VideoNotificationService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, VideoNotificationService::class.java), service.onBind(null))
        // A 20-second clip, so that 1 s plus 15 s lands inside it, at 16 s.
        val video = playFile(20)

        // Leaving the screen pauses the floating video under its notification.
        controller.pause()
        // The notification counts as shown once the service has called startForeground.
        waitFor("the notification") { shadowOf(service).lastForegroundNotification != null }
        assertTrue(!video.isPlaying)
        // Here the clip plays as fast as it decodes, so positions are taken while it is paused.
        video.player().seekTo(1000)
        shadowOf(service).lastForegroundNotification.actions.first { it.title == "+15s" }.actionIntent.send()
        // The forward action moves the player from 1000 ms to exactly 16000 ms.
        waitFor("the notification's +15 s to reach the player") { video.player().currentPosition == 16000L }
        // The play action is found by the title the app takes from its string resources.
        val play = shadowOf(service).lastForegroundNotification.actions.first { it.title == app.getString(R.string.play) }
        play.actionIntent.send()
        waitFor("the notification's play to reach the player") { video.player().playWhenReady }
    }

    @Test
    fun settingsPanelScalesAndMirrorsThePicture() {
        val video = playFile()
        video.findText(app.getString(R.string.video_settings))!!.performClick()
        // Choosing 150% must scale the picture view to 1.5, and mirroring must flip it 180° about
        // the vertical axis.
        video.findText("150%")!!.performClick()
        video.findText(app.getString(R.string.video_mirror))!!.performClick()
        val picture = video.descendants().filterIsInstance<TextureView>().first()
        assertEquals(1.5f, picture.scaleX)
        assertEquals(180f, picture.rotationY)
    }

    @Test
    fun longPressPlaysFasterAndDoubleTapSeeks() {
        // Set before playback starts, so the long press uses 3.0.
        FloatingVideo.longPressSpeed = 3.0f
        val video = playFile(20)
        val down = SystemClock.uptimeMillis()
        // The press is near the left edge, so it stays clear of the right-half double-tap area
        // used below.
        video.touch(MotionEvent.ACTION_DOWN, down, 10f)
        // Task by task up to the long press: idling would not end while the speed-up sign's fade cycles.
        while (!video.longPressStart) shadowOf(Looper.getMainLooper()).runOneTask()
        assertEquals(3.0f, video.player().playbackParameters.speed)
        video.touch(MotionEvent.ACTION_UP, down, 10f)
        // Releasing the press brings the speed back to the stored one, not to 1.0.
        assertEquals(FloatingVideo.currentSpeed, video.player().playbackParameters.speed)

        // Paused first, so the position stays at 1000 ms and changes only through the taps.
        video.pausePlayback()
        video.player().seekTo(1000)
        // Two taps 100 ms apart on the right half.
        val first = SystemClock.uptimeMillis()
        // Both taps are 10 px from the right edge; each lasts 50 ms, and the second begins 100 ms
        // after the first.
        video.touch(MotionEvent.ACTION_DOWN, first, video.width - 10f, first)
        video.touch(MotionEvent.ACTION_UP, first, video.width - 10f, first + 50)
        video.touch(MotionEvent.ACTION_DOWN, first + 100, video.width - 10f, first + 100)
        video.touch(MotionEvent.ACTION_UP, first + 100, video.width - 10f, first + 150)
        // With doubleTapSeekSeconds = 10, for example, the expected position is 1000 + 10000 =
        // 11000 ms.
        assertEquals(1000L + FloatingVideo.doubleTapSeekSeconds * 1000, video.player().currentPosition)
    }

    /** A drag down by 190 px, in steps, below the control bar. */
    private fun FloatingVideo.pullDown() {
        val down = SystemClock.uptimeMillis()
        // Points at y 100, 150 and 290, 20 ms apart, at x 10; the first is the DOWN event, the
        // rest are MOVE events.
        listOf(100f, 150f, 290f).forEachIndexed { i, y ->
            dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, if (i == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE, 10f, y, 0))
        }
        // The release comes 60 ms after the press, at the last point.
        dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, 10f, 290f, 0))
    }

    @Test
    fun fullScreenVideoPulledDownShrinksOnlyWithTheSetting() {
        val video = playFile()
        // The control bar's full screen button puts the player in full screen.
        video.findText(app.getString(R.string.fullscreen))!!.performClick()
        // The flag is static; the same drag leaves full screen only while it is true.
        FloatingVideo.pullDownToShrink = false
        video.pullDown()
        assertTrue(video.isFullscreen)
        FloatingVideo.pullDownToShrink = true
        video.pullDown()
        assertTrue(!video.isFullscreen && video.isFloatingMode)
    }

    @Test
    fun fullScreenVideoFollowsTheSensorUnderRotationLockOnlyWithTheSetting() {
        // ACCELEROMETER_ROTATION 0 means the system's rotation lock is on.
        Settings.System.putInt(app.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0)
        val video = playFile()
        video.mFloatVideoDelegate.expand()
        // With the lock on and the flag unset, expanding must not ask for the full sensor
        // orientation.
        assertTrue(browser.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR)
        video.mFloatVideoDelegate.minimize()
        // The flag is static, so it applies to every expand from here on.
        FloatingVideo.forceFollowScreenRotation = true
        video.mFloatVideoDelegate.expand()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, browser.requestedOrientation)
        video.mFloatVideoDelegate.minimize()
        // Minimizing hands orientation back to the system as UNSPECIFIED.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, browser.requestedOrientation)
    }

    @Test
    fun snapshotSavesThePictureToPictures() {
        val video = playFile()
        video.findText(app.getString(R.string.video_snapshot))!!.performClick()
        // Taking a snapshot stops playback before the snapshot panel offers its actions.
        assertTrue(!video.player().playWhenReady)
        video.findText(app.getString(R.string.save_to_pictures))!!.performClick()
        // The saved file is recognised by its name prefix and a non-zero length.
        assertTrue(FileManagerUtils.getPicturesDir().listFiles()!!.any { it.name.startsWith("Alook_") && it.length() > 0 })
        // The share action disappearing shows that the snapshot panel has closed.
        waitFor("the snapshot to close and the video to go on") { video.player().playWhenReady && video.findText(app.getString(R.string.share_image)) == null }
    }

    @Test
    fun pickedSubtitleTrackShowsItsCueAtItsTime() {
        TabManager.openTab(url("page"), false, null, browser, false)
        // One WebVTT cue from 1.0 s to 2.0 s, Base64-encoded as the cues' content field carries
        // it.
        val track = Base64.getEncoder().encodeToString("WEBVTT\n\n00:00:01.000 --> 00:00:02.000\nHello from the track\n".toByteArray())
        TabScriptBridge(WeakReference(TabManager.currentTab!!))
            .videoMessage("""{"src":"${url("clip.wav")}","href":"${url("page")}","title":"Clip","cues":[{"label":"English","content":"$track"}]}""")
        waitFor("the page's video to play") { browser.floatingVideo?.isPlaying == true }
        val video = browser.floatingVideo!!
        // Paused so that only the seeks below move the position.
        video.pausePlayback()
        video.findText(app.getString(R.string.video_subtitles))!!.performClick()
        // Row 1 of the first list in the subtitles panel is taken to be the English track.
        video.descendants().filterIsInstance<RecyclerView>().first().clickRow(1)
        // 1500 ms falls inside the cue and 2500 ms after its end, so the text must appear and then
        // disappear.
        video.player().seekTo(1500)
        waitFor("the cue's text") { video.findText("Hello from the track") != null }
        video.player().seekTo(2500)
        waitFor("the cue's end") { video.findText("Hello from the track") == null }
    }

    @Test
    fun castActionOpensTheSheetForThePlayingVideo() {
        val video = playFile()
        video.findText(app.getString(R.string.dlna))!!.performClick()
        // Idling the main looper lets the fragment transaction that shows the sheet commit.
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = browser.supportFragmentManager.findFragmentByTag("dlna") as DlnaFragment
        // The sheet must be opened for the url of the video now playing.
        assertEquals(video.info.url, sheet.url)
        // The UPnP stand-in finds no renderer, so the sheet lists none.
        assertEquals(0, sheet.dialog!!.window!!.decorView.descendants().filterIsInstance<RecyclerView>().first().adapter!!.itemCount)
    }

    @Test
    fun castingALocalFileServesThatFileAlone() {
        // notes.txt sits at the storage root, outside the Download folder that holds the played
        // clip.
        val storage = android.os.Environment.getExternalStorageDirectory()
        File(storage, "notes.txt").writeText("private")
        playFile(dir = File(storage, "Download").apply { mkdirs() }).findText(app.getString(R.string.dlna))!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // get(null) reads a static field; the sheet's server is looked up by reflection.
        val server = DlnaFragment::class.java.getDeclaredField("httpServer").apply { isAccessible = true }.get(null) as NanoHTTPD
        // responseCode returns the HTTP status without throwing for 4xx answers.
        fun status(path: String) = (java.net.URL("http://127.0.0.1:${server.listeningPort}$path").openConnection() as java.net.HttpURLConnection).responseCode
        // Only the played file's path is served; the root and a file beside it get 403.
        assertEquals(200, status("/Download/clip.wav"))
        assertEquals(403, status("/"))
        assertEquals(403, status("/notes.txt"))
    }

    @Test
    fun imageViewerSavesTheShownImageToPictures() {
        val file = File(app.cacheDir, "shown.png").apply { writeBytes(png(Color.RED)) }
        // Opens the viewer on index 0 of a one-item list.
        browser.showImageViewer(0, listOf(ImageItem(file.absolutePath)), true, null)
        shadowOf(Looper.getMainLooper()).idle()

        browser.imageViewer!!.saveCurrent()
        val saved = File(FileManagerUtils.getPicturesDir(), "shown.png")
        assertTrue(saved.exists())
        // The saved file is byte-for-byte the shown one and keeps its name.
        assertTrue(saved.readBytes().contentEquals(file.readBytes()))
    }

    @Test
    fun pageImagesSavesTheSelectedImages() {
        TabManager.openTab(url("page"), false, null, browser, false)
        // The page title must be loaded, because it names the folder the images are saved in.
        waitFor("the page title") { TabManager.currentTab?.displayTitle == "Clips" }
        // The page url is passed with each image as its referer; without it the server answers
        // these PNGs with 403.
        browser.setImageItems(listOf("ff0000.png", "00ff00.png", "0000ff.png").map { ImageItem(url(it), url("page")) })
        // setImageItems starts the images screen; its intent is reused to build that activity
        // here.
        val started = shadowOf(browser).nextStartedActivity
        val screen = Robolectric.buildActivity(WebPageImageActivity::class.java, started).setup().get()
        val root = screen.window.decorView

        root.findText(screen.getString(R.string.select))!!.performClick()
        val grid = root.descendants().filterIsInstance<RecyclerView>().first()
        // Picking rows 0 and 2 selects the red and the blue image, leaving out the green one.
        for (position in listOf(0, 2)) grid.clickRow(position)
        root.findText(screen.getString(R.string.save_to_pictures))!!.performClick()

        val folder = File(FileManagerUtils.getPicturesDir(), "Clips")
        waitFor("two saved images") { (folder.listFiles()?.size ?: 0) == 2 }
        // One pixel per file is enough, because each PNG is a single colour; the set must be
        // exactly red and blue.
        val colors = folder.listFiles()!!.map { android.graphics.BitmapFactory.decodeFile(it.path).getPixel(0, 0) }.toSet()
        assertEquals(setOf(Color.RED, Color.BLUE), colors)
    }

    @Test
    fun qrCodePictureOpensItsAddress() {
        val text = url("qr")
        // The encoded address is url("qr"), so the opened tab can be matched to it by prefix.
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300)
        val bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)
        // A set module is painted black and every other pixel white.
        for (x in 0 until 300) for (y in 0 until 300) bitmap.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
        val file = File(app.cacheDir, "qr.png").apply { outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }

        browser.onFileOpened(file)
        // startsWith allows the loaded url to differ after the encoded text.
        waitFor("a tab with the code's address") { TabManager.currentTab?.currentUrl?.startsWith(text) == true }
    }

    @Test
    fun aQrCodeTooSmallInThePictureIsFoundInItsCrop() {
        // The code sits in the middle of a long strip: scaled down to be read whole, it is lost.
        val text = url("qr")
        // The code is 200 px square, placed at x 6300, which is (12800 − 200) / 2, the middle of
        // the strip.
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200)
        val bitmap = Bitmap.createBitmap(12800, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        for (x in 0 until 200) for (y in 0 until 200) if (matrix[x, y]) bitmap.setPixel(6300 + x, y, Color.BLACK)
        val file = File(app.cacheDir, "strip.png").apply { outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }

        browser.onFileOpened(file)
        // The alert shows that decoding the whole picture found no code.
        waitFor("the no-code alert") { ShadowDialog.getShownDialogs().any { it is androidx.appcompat.app.AlertDialog } }
        // The negative button leads to cropping, and the crop screen is started for a result.
        ShadowDialog.getShownDialogs().filterIsInstance<androidx.appcompat.app.AlertDialog>().last().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val request = shadowOf(browser).nextStartedActivityForResult
        val crop = Robolectric.buildActivity(UCropActivity::class.java, request.intent).setup().get()
        // Accepting the crop sets the crop activity's result, which is then handed back to the
        // browser.
        crop.window.decorView.findText(crop.getString(android.R.string.ok))!!.performClick()
        shadowOf(browser).receiveResult(request.intent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
        waitFor("a tab with the code's address") { TabManager.currentTab?.currentUrl?.startsWith(text) == true }
    }
}
