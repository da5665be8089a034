/*
 * Drives the account page of the settings activity under Robolectric. A shadow replaces
 * WXAPIFactory so that the sign-in request is captured and the reply comes back through
 * WXEntryActivity, while a local SyncServer receives the sync traffic. setUp starts the server,
 * points SyncManager at it, registers a com.tencent.mm package, opens the settings activity and
 * taps into the account page. Each test signs in, waits for the user's row and a stored success
 * time, then picks bottom-sheet entries. tearDown clears the stored user id, token and name so
 * that no signed-in account reaches the next test.
 */
package alook.browser.sync

import alook.browser.R
import alook.browser.dismissHud
import alook.browser.findItemByKey
import alook.browser.historyandbookmark.settle
import alook.browser.historyandbookmark.tapText
import alook.browser.model.SiteRepository
import alook.browser.UiUtils.getAppString
import alook.browser.setting.SettingItemViewHolder
import alook.browser.setting.SettingsFragment
import alook.browser.settings.BrowserSettingActivity
import alook.browser.settings.getUserName
import alook.browser.settings.setUserId
import alook.browser.settings.setUserName
import alook.browser.settings.setUserToken
import alook.browser.wxapi.WXEntryActivity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Bundle
import android.view.View
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import example.syncservice.SyncServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** The account page: WeChat sign-in binds the user at the sync server stand-in; log out keeps or resets the bookmarks. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AccountSyncTest.WeChat::class], instrumentedPackages = ["com.tencent.mm.opensdk.openapi.WXAPIFactory"])
class AccountSyncTest {

    /** WeChat's side, played by the test: it keeps the sign-in request and hands its answer to the app's callback screen. */
    @Implements(WXAPIFactory::class)
    class WeChat {
        /**
         * The shadowed factory method must be static, so the captured request lives here as well;
         * signIn reads the state of the last request sent.
         */
        companion object {
            var sent: SendAuth.Req? = null

            /**
             * Returns a dynamic proxy for IWXAPI. sendReq stores the request, and handleIntent
             * rebuilds a SendAuth.Resp from the intent's extras and passes it to the given
             * handler's onResp, which is how WXEntryActivity receives the answer built in signIn.
             * registerApp reports success, and every other method returns null.
             */
            @JvmStatic
            @Implementation
            fun createWXAPI(context: Context, appId: String, checkSignature: Boolean): IWXAPI =
                Proxy.newProxyInstance(IWXAPI::class.java.classLoader, arrayOf(IWXAPI::class.java)) { _, method, args ->
                    when (method.name) {
                        "sendReq" -> { sent = args[0] as SendAuth.Req; true }
                        "handleIntent" -> { (args[1] as IWXAPIEventHandler).onResp(SendAuth.Resp((args[0] as Intent).extras)); true }
                        "registerApp" -> true
                        else -> null
                    }
                } as IWXAPI
        }
    }

    /**
     * JUnit makes a new test instance for each test, so each test gets its own server.
     */
    private val server = SyncServer()
    private lateinit var settings: BrowserSettingActivity

    @Before
    fun setUp() {
        server.start()
        // Set before any sign-in, so every sync request in the test goes to the local server.
        SyncManager.baseUrl = server.baseUrl
        val app = RuntimeEnvironment.getApplication()
        // The shadow package manager now reports a package of this name, so code that looks it up
        // finds it installed.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        // setup() takes the activity through create, start and resume, so its fragments exist
        // before the first tap.
        settings = Robolectric.buildActivity(BrowserSettingActivity::class.java).setup().get()
        // Every test starts on the account page rather than the settings root.
        tapRow(getAppString(R.string.account_and_sync))
    }

    @After
    fun tearDown() {
        // Closes any HUD the activity still shows before the server goes away.
        settings.dismissHud()
        server.stop()
        // The account values persist outside the activity, so they are emptied for the next test.
        setUserId("")
        setUserToken("")
        setUserName("")
    }

    /**
     * The most recently added SettingsFragment is the page on top. It is looked up again on each
     * read, because tapping a row can replace the page.
     */
    private val page get() = settings.supportFragmentManager.fragments.last { it is SettingsFragment && it.isAdded } as SettingsFragment

    /**
     * A title may be a string resource id, which is resolved to text; anything else is shown
     * through toString(), so the user-name row compares as plain text.
     */
    private fun rowTitles() = page.items.map { (it.title as? Int)?.let { getAppString(it) } ?: it.title.toString() }

    private fun tapRow(title: String) {
        // settle() lets the work posted by the click run before the test looks at the page again.
        settings.settingsRow(title).rootView.performClick()
        settle()
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        // Polls every 20 ms for up to 10 s, running posted work each time.
        while (!condition() && System.currentTimeMillis() < end) { Thread.sleep(20); settle() }
        // Fails the test if the condition is still false when the time runs out.
        assertTrue(condition())
    }

    /** Taps the sign-in row; WeChat answers with [code], which the stand-in server takes for the account. */
    private fun signIn(code: String) {
        // The tap makes the app call sendReq, which leaves the request in WeChat.sent.
        tapRow(getAppString(R.string.click_to_login))
        // An errCode of 0 is the SDK's success code, and the state is copied from the captured
        // request so that the reply matches it.
        val answer = SendAuth.Resp().apply { errCode = 0; this.code = code; state = WeChat.sent!!.state }
        // The response is written into the intent's extras; the activity's handleIntent call goes
        // to the proxy, which reads it back.
        Robolectric.buildActivity(WXEntryActivity::class.java, Intent().putExtras(Bundle().also { answer.toBundle(it) })).setup()
        // Both parts are needed: the name row shows the account, and a success time greater than 0
        // shows that the first sync has finished.
        waitFor { code in rowTitles() && SyncManager.getLastSuccessDate() > 0 }
    }

    private fun chooseInSheet(entry: Int) {
        // The log-out choices appear in the bottom sheet with this tag, and the entry is clicked
        // by its visible text.
        settings.supportFragmentManager.findFragmentByTag("BottomSheetAlert")!!.requireView().tapText(getAppString(entry))
    }

    @Test
    fun signingInThroughWeChatShowsTheUserAndSyncsTheBookmarks() {
        // Added before sign-in, so the bookmark is still unsynced when the first sync runs.
        SiteRepository.addToFavorites(SiteRepository.findOrCreateSite("https://a.example/", "A", null)!!)
        signIn("Mei")
        assertEquals("Mei", getUserName())
        assertTrue(rowTitles().contains(getAppString(R.string.sync_now)))
        // The first sync after sign-in pushed the local bookmark.
        assertTrue(SiteRepository.getUnsyncedSites().isEmpty())
    }

    @Test
    fun loggingOutKeepsOrResetsTheBookmarks() {
        SiteRepository.addToFavorites(SiteRepository.findOrCreateSite("https://a.example/", "A", null)!!)
        signIn("Mei")
        // The row titled with the user name opens the log-out sheet.
        tapRow("Mei")
        chooseInSheet(R.string.logout)
        chooseInSheet(R.string.keep_bookmarks)
        assertTrue(getAppString(R.string.click_to_login) in rowTitles())
        // Kept, and to be pushed again at the next sign-in.
        assertFalse("https://a.example/".findItemByKey()!!.synced)

        signIn("Mei")
        tapRow("Mei")
        chooseInSheet(R.string.logout)
        chooseInSheet(R.string.reset_bookmarks)
        // Unlike keeping, resetting takes the bookmark off the local site.
        assertFalse("https://a.example/".findItemByKey()!!.hasBookmark())
    }
}

/** The row of the settings page on top that reads [title], laid out. */
fun BrowserSettingActivity.settingsRow(title: String): SettingItemViewHolder {
    val page = supportFragmentManager.fragments.last { it is SettingsFragment && it.isAdded } as SettingsFragment
    val list = page.recyclerView
    // An exact 1000 × 5000 measure and layout makes the RecyclerView bind its rows. Without it,
    // findViewHolderForAdapterPosition finds no holder.
    list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1000, 5000)
    // If no title matches, index is -1, no holder is found, and the cast throws.
    val index = page.items.indexOfFirst { ((it.title as? Int)?.let { getAppString(it) } ?: it.title.toString()) == title }
    return list.findViewHolderForAdapterPosition(index) as SettingItemViewHolder
}
