package alook.browser

import alook.browser.settings.AppSettings
import alook.browser.tab.TabManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import fi.iki.elonen.NanoHTTPD
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Settings that change what the main screen does: the web theme colour, ... */
@RunWith(RobolectricTestRunner::class)
class SettingsEffectsBTest : BrowserTestBase() {
    override fun serve(session: NanoHTTPD.IHTTPSession): NanoHTTPD.Response {
        val colour = session.uri.removePrefix("/")
        return NanoHTTPD.newFixedLengthResponse("<html><head><title>$colour</title><meta name=\"theme-color\" content=\"$colour\"></head><body>$colour</body></html>")
    }

    @After
    fun resetSettings() {
        AppSettings.isDisableWebTheme = true
    }

    private fun open(colour: String) {
        TabManager.openTab(url(colour), false, null, activity, false)
        waitFor("the page") { TabManager.currentTab?.webView?.title == colour }
        idleFor(10)
    }

    private fun coloured(colour: Int) = views(activity.window.decorView).any { (it.background as? ColorDrawable)?.color == colour }

    @Test
    fun thePageThemeColourColoursTheBarsOnlyWhileWebThemeColoursAreOn() {
        AppSettings.isDisableWebTheme = false
        open("red")
        assertEquals(Color.RED, activity.window.statusBarColor)
        assertTrue(coloured(Color.RED))

        AppSettings.isDisableWebTheme = true
        open("blue")
        assertFalse(activity.window.statusBarColor == Color.BLUE)
        assertFalse(coloured(Color.BLUE))
    }
}
