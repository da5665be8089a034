/*
 * Checks what a page may ask of the user on the main screen: location prompts with remembered
 * always and never choices, the system permission request, opening another app from a redirect,
 * and sharing the page. serve replaces the base class's pages: /app redirects to a custom scheme,
 * /bad redirects to a malformed intent link, and every other path is a page titled "Page".
 * Location prompts are raised by calling the tab's chrome client directly, and the answers are
 * collected in lists. Remembered choices live in preference string sets, which several tests
 * preset or check.
 */
package alook.browser

import alook.browser.tab.TabController
import alook.browser.tab.TabManager
import alook.browser.tab.TabWebChromeClient
import android.Manifest
import alook.browser.menu.MenuAction
import android.content.DialogInterface
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.widget.Button
import com.torbelix.xwalk.refactor.XWalkGeolocationPermissions
import fi.iki.elonen.NanoHTTPD
import java.lang.ref.WeakReference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

/** What a page asks of the user on the main screen: the location, and opening another app; and sharing the page. */
@RunWith(RobolectricTestRunner::class)
class PagePromptsTest : BrowserTestBase() {
    /**
     * Both redirects have empty bodies; only their Location headers matter.
     */
    override fun serve(session: NanoHTTPD.IHTTPSession): NanoHTTPD.Response =
        if (session.uri == "/app") NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.REDIRECT, "text/html", "").apply { addHeader("Location", "myapp://open?item=7") }
        else if (session.uri == "/bad") NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.REDIRECT, "text/html", "").apply { addHeader("Location", "intent://open#Intent;scheme=myapp") }
        else page("Page")

    /**
     * Opens the page in a new tab and returns only once its title has loaded.
     */
    private fun open(): TabController {
        TabManager.openTab(url("page"), false, null, activity, false)
        val tab = TabManager.currentTab!!
        waitFor("the page") { tab.webView?.title == "Page" }
        return tab
    }

    /** Presses a button of the dialog showing last. */
    private fun press(which: Int) {
        // The latest dialog can be an AppCompat or a framework AlertDialog; anything else makes
        // the cast throw.
        when (val dialog = ShadowDialog.getLatestDialog()) {
            is androidx.appcompat.app.AlertDialog -> dialog.getButton(which)
            else -> (dialog as android.app.AlertDialog).getButton(which)
        }.performClick()
        // Idling afterwards lets the button's handler finish on the main looper.
        idleFor(10)
    }

    @Test
    fun locationRequestsAreAnsweredAndTheAlwaysAndNeverChoicesRemembered() {
        // With the permission already granted, the prompt goes straight to the per-site choice.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val tab = open()
        val answers = mutableListOf<Pair<String, Boolean>>()
        val callback = XWalkGeolocationPermissions.Callback { origin, allow, _ -> answers += origin to allow }
        // The engine asks through the tab's chrome client, as a page's navigator.geolocation does.
        fun ask(origin: String) {
            TabWebChromeClient(WeakReference(tab)).onGeolocationPermissionsShowPrompt(origin, callback)
            idleFor(10)
        }
        ask("https://spy.example/")
        // The negative button is expected to deny the site and the neutral one to allow it always,
        // as the expected list shows.
        press(DialogInterface.BUTTON_NEGATIVE)
        ask("https://maps.example/")
        press(DialogInterface.BUTTON_NEUTRAL)
        val expected = listOf("https://spy.example/" to false, "https://maps.example/" to true)
        assertEquals(expected, answers)

        // Asked again, each host gets its remembered answer at once.
        val lastPrompt = ShadowDialog.getLatestDialog()
        ask("https://spy.example/")
        ask("https://maps.example/")
        // No new dialog may appear, and each site gets its first answer again.
        assertSame(lastPrompt, ShadowDialog.getLatestDialog())
        assertEquals(expected, answers.drop(2))
    }

    @Test
    fun allowedWithoutTheLocationPermissionThePageIsAnsweredOnceTheSystemGrantsIt() {
        // The permission must be declared, because the test goes on to expect a runtime request
        // for it.
        val declared = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions!!
        assertTrue(Manifest.permission.ACCESS_FINE_LOCATION in declared)
        val tab = open()
        val answers = mutableListOf<Boolean>()
        TabWebChromeClient(WeakReference(tab)).onGeolocationPermissionsShowPrompt("https://maps.example/") { _, allow, _ -> answers += allow }
        idleFor(10)
        // Allowing here, without the permission, asks the system first; the page's callback has no
        // answer yet.
        press(DialogInterface.BUTTON_POSITIVE)
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), request.requestedPermissions.toList())
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Only after the granted result comes back is the page answered with true.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(listOf(true), answers)
    }

    @Test
    fun theLocationMarkOffersToStopAlwaysAllowingTheSite() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // The host is stored as allowed always before its page asks.
        AppGlobals.putStringSet2("locationAlwaysAllows", setOf("maps.example"))
        val tab = open()
        TabWebChromeClient(WeakReference(tab)).onGeolocationPermissionsShowPrompt("https://maps.example/") { _, _, _ -> }
        idleFor(10)
        views(activity.window.decorView).single { it.contentDescription == app.getString(R.string.location_in_use) }.performClick()
        idleFor(10)
        press(DialogInterface.BUTTON_NEGATIVE)
        // Pressing negative on the mark's dialog empties the set rather than removing it.
        assertEquals(emptySet<String>(), AppGlobals.defaultPrefs.getStringSet("locationAlwaysAllows", null))
    }

    @Test
    fun aRefusedSiteGetsAButtonThatAllowsItAgain() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // The host is stored as denied before its page asks.
        AppGlobals.putStringSet2("locationDeniedSites", setOf("spy.example"))
        val tab = open()
        val answers = mutableListOf<Boolean>()
        TabWebChromeClient(WeakReference(tab)).onGeolocationPermissionsShowPrompt("https://spy.example/") { _, allow, _ -> answers += allow }
        idleFor(10)
        // The denied site is refused at once, without a dialog.
        assertEquals(listOf(false), answers)
        (activity.featureViewContainer.getChildAt(0) as Button).performClick()
        // The button answers the same request again with true, clears the denial and removes
        // itself.
        assertEquals(listOf(false, true), answers)
        assertEquals(emptySet<String>(), AppGlobals.defaultPrefs.getStringSet("locationDeniedSites", null))
        assertEquals(0, activity.featureViewContainer.childCount)
    }

    @Test
    fun aPageOpeningAnotherAppAsksFirst() {
        val tab = open()
        // A malformed intent link is ignored.
        tab.searchOrLoad(url("bad"))
        idleFor(10)
        // The malformed link must open no dialog at all.
        assertNull(ShadowDialog.getLatestDialog())
        tab.searchOrLoad(url("app"))
        waitFor("the prompt") { ShadowDialog.getLatestDialog()?.isShowing == true }
        press(DialogInterface.BUTTON_POSITIVE)
        // Accepting opens the app with the exact url from the Location header.
        assertEquals("myapp://open?item=7", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun withWeChatInstalledThePageIsSharedToAWeChatChat() {
        // A package with that name is installed, so the share menu can offer to send to it.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm"; signatures = arrayOf(Signature("00")) })
        open()
        activity.handleMenuAction(MenuAction.SEND)
        // Item 0 of the share list is picked.
        shadowOf(ShadowDialog.getLatestDialog() as android.app.AlertDialog).clickOnItem(0)
        idleFor(10)
        // The request reaches WeChat's SDK, which checks the app's signature (that of this stand-in fails).
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").any { it.msg.startsWith("sendReq") })
    }

    @Test
    fun aSiteNeverAllowedToOpenAppsGetsAButtonInstead() {
        val tab = open()
        tab.searchOrLoad(url("app"))
        waitFor("the prompt") { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The neutral button refuses the site for good, so nothing is started.
        press(DialogInterface.BUTTON_NEUTRAL)
        assertNull(shadowOf(activity).nextStartedActivity)

        // Asked again, the page is not asked but refused; its button opens the app and allows the site again.
        val prompt = ShadowDialog.getLatestDialog()
        tab.searchOrLoad(url("app"))
        waitFor("the button") { activity.featureViewContainer.childCount == 1 }
        // The second load shows no new dialog; a button is offered instead.
        assertSame(prompt, ShadowDialog.getLatestDialog())
        (activity.featureViewContainer.getChildAt(0) as Button).performClick()
        assertEquals("myapp://open?item=7", shadowOf(activity).nextStartedActivity.dataString)
        // The button opens the app and takes the site out of the never-allow set.
        assertEquals(emptySet<String>(), AppGlobals.defaultPrefs.getStringSet("neverAllowOpenThirdPartyAppSites", null))
    }
}
