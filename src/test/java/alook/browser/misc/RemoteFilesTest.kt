package alook.browser.misc

import alook.browser.AppGlobals
import alook.browser.BrowserActivity
import alook.browser.R
import alook.browser.adblock.AdblockManager
import alook.browser.historyandbookmark.settle
import alook.browser.UiUtils.getAppString
import alook.browser.settings.BrowserSettingActivity
import alook.browser.sync.settingsRow
import android.content.DialogInterface
import android.os.Looper
import android.widget.TextView
import android.preference.PreferenceManager
import androidx.appcompat.app.AlertDialog
import com.torbelix.xwalk.refactor.EngineNatives
import com.torbelix.xwalk.refactor.ShieldsConfig
import fi.iki.elonen.NanoHTTPD
import io.realm.Realm
import org.chromium.base.PathUtils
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
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.GZIPOutputStream

/** The filter lists, rules and remote config, fetched from a local server that the settings point at. */
@RunWith(RobolectricTestRunner::class)
class RemoteFilesTest {
    private val files = HashMap<String, ByteArray>()
    private val server = object : NanoHTTPD("127.0.0.1", 0) {
        override fun serve(session: IHTTPSession): Response {
            val body = files[session.uri] ?: return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "")
            return newFixedLengthResponse(Response.Status.OK, "application/octet-stream", body.inputStream(), body.size.toLong())
        }
    }
    private lateinit var activity: BrowserActivity

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        AppGlobals.appContext = app
        AppGlobals.defaultPrefs = PreferenceManager.getDefaultSharedPreferences(app)
        Realm.init(app)
        AppGlobals.defaultRealm = Realm.getDefaultInstance()
        AppGlobals.appEventBus = alook.browser.utils.EventBusHolder.getBus()
        // The engine's start, which makes the shared shields config.
        EngineNatives.install(app)
        server.start()
        val base = "http://127.0.0.1:${server.listeningPort}/"
        AdblockManager.baseUrl = base + "filters/"
        configBaseUrl = base
        rulesBaseUrl = base + "rules/"
    }

    /** The main screen's start: its background task readies the filter lists, and the remote config is checked. */
    private fun startBrowser() {
        activity = Robolectric.buildActivity(BrowserActivity::class.java).setup().get()
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(condition())
    }

    private val enBlockFile get() = File(PathUtils.getDataDirectory(), "en_block.dat")

    @After
    fun tearDown() {
        // The update's progress HUD, and any alert, close with the test.
        ShadowDialog.getShownDialogs().forEach { it.dismiss() }
        server.stop()
    }

    private fun gzip(text: String) =
        ByteArrayOutputStream().also { out -> GZIPOutputStream(out).use { it.write(text.toByteArray()) } }.toByteArray()

    /** The message of the alert shown last (a progress HUD may have come after it). */
    private fun latestAlertMessage(): String? = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
        .lastOrNull { it.isShowing }?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    @Test
    fun aListSubscribedInTheSettingsIsUpdatedWithTheOthersAndTheResultAndTimeShown() {
        files["/filters/en_block.dat"] = gzip("||old.example^\n")
        files["/filters/en_hiding.dat"] = gzip("")
        startBrowser()
        waitFor { enBlockFile.exists() && !AdblockManager.isUpdating }
        files["/filters/en_block.dat"] = gzip("||ads.example^\n")
        files["/filters/en_hiding.dat"] = gzip("example.com##.banner\n")
        // No "fr" lists on the server: that subscription fails.

        // Settings, Ad Block, Adblock Plus: the French list switched on asks for an update.
        val settings = Robolectric.buildActivity(BrowserSettingActivity::class.java).setup().get()
        settings.settingsRow(getAppString(R.string.ad_block)).rootView.performClick()
        settle()
        settings.settingsRow(getAppString(R.string.adblock_plus)).rootView.performClick()
        settle()
        settings.settingsRow("Français").switch.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { latestAlertMessage()?.startsWith("English:") == true }

        assertEquals("||ads.example^\n", File(PathUtils.getDataDirectory(), "en_block.dat").readText())
        assertEquals("example.com##.banner\n", File(PathUtils.getDataDirectory(), "en_hiding.dat").readText())
        // The time the ad block settings show as the lists' last update.
        assertTrue(System.currentTimeMillis() - ShieldsConfig.getLastUpdateTime() < 60000)
        assertEquals(
            "English:" + activity.getString(R.string.success) + "\nFrançais:" + activity.getString(R.string.abp_downloaderror),
            latestAlertMessage()
        )
        // The "Updating" box closed when the result showed.
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing && it !is AlertDialog })
    }

    @Test
    fun theFirstStartSubscribesTheLocaleListAndFetchesItWhenMissing() {
        files["/filters/en_block.dat"] = gzip("||tracker.example^\n")
        files["/filters/en_hiding.dat"] = gzip(".sponsored\n")

        startBrowser()
        waitFor { enBlockFile.exists() && !AdblockManager.isUpdating }

        assertEquals(listOf("en"), alook.browser.adblock.SubscribeLanguages.getSubscribeLanguages())
        // The bundled lists are copied beside the downloaded ones.
        assertTrue(File(PathUtils.getDataDirectory(), "enlite_hiding.dat").exists())
        assertEquals("||tracker.example^\n", enBlockFile.readText())
    }

    @Test
    fun aConfigWithANewerVersionShowsTheUpdateDialogAndFetchesNewRules() {
        files["/ConfigVersion.txt"] = "7".toByteArray()
        files["/BrowserConfig.txt"] = "Version==7\nAVersion==99.5\nAUpdateHintEN==Get the new one\nHidingVersion==3\nVideoDisableHosts==a.example:x;video.example:0\n".toByteArray()
        files["/rules/ElementHiding.txt"] = "news.example==.popup\n".toByteArray()

        startBrowser()
        waitFor { latestAlertMessage() != null && File(ElementHidingRules.ruleFilePath).exists() }

        assertEquals("Get the new one", latestAlertMessage())
        assertEquals(99.5f, pendingVersion)
        assertEquals(7, localConfigVersion)
        assertEquals(".popup", ElementHidingRules.getRulesForUri(android.net.Uri.parse("https://news.example/a")))
        // An entry with a bad type is skipped, and the others apply; empty except lists are empty arrays.
        assertTrue(isVideoDisabledForHost("video.example", false))
        assertEquals("[]", exceptClassOrId)
    }
}
