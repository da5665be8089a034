/*
 * Checks that choosing the mobile user agent on its settings screen changes the agent that an
 * already open tab sends. The server titles each page "UA " plus the request's user-agent header,
 * so the tab's title after a reload shows which agent was sent. The test opens the settings
 * screen, clicks the mobile agent row and then the iPhone Safari option, and reloads the tab.
 */
package alook.browser

import alook.browser.setting.SettingItemViewHolder
import alook.browser.setting.SettingsFragment
import alook.browser.tab.TabManager
import android.view.View
import android.widget.TextView
import fi.iki.elonen.NanoHTTPD
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The user agent screen (from the settings): the agent chosen there is the one the open tabs send. */
@RunWith(RobolectricTestRunner::class)
class UserAgentSettingActivityTest : BrowserTestBase() {
    override fun serve(session: NanoHTTPD.IHTTPSession) = page("UA " + session.headers["user-agent"])

    @Test
    fun theChosenMobileAgentIsSentByTheOpenTabs() {
        TabManager.openTab(url("ua"), false, null, activity, false)
        val tab = TabManager.currentTab!!
        waitFor("the page") { tab.webView?.title?.startsWith("UA ") == true }

        val screen = Robolectric.buildActivity(UserAgentSettingActivity::class.java).setup().get()
        idleFor(400)
        val page = screen.supportFragmentManager.fragments.last { it is SettingsFragment } as SettingsFragment
        val index = page.items.indexOfFirst { it.title == R.string.mobile_user_agent }
        // The list is measured and laid out at a fixed size so that it creates view holders, which
        // findViewHolderForAdapterPosition needs.
        page.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        page.recyclerView.layout(0, 0, 1000, 5000)
        (page.recyclerView.findViewHolderForAdapterPosition(index) as SettingItemViewHolder).rootView.performClick()
        idleFor(400)
        val option = ShadowDialog.getShownDialogs().asReversed().firstNotNullOf { dialog ->
            views(dialog.window!!.decorView).firstOrNull { it is TextView && it.text == "iPhone Safari" }
        }
        // The option's text view may not take clicks itself, so its nearest ancestor with a click
        // listener is clicked instead.
        generateSequence(option) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        idleFor(400)

        tab.webView!!.reload(0)
        waitFor("the page with the new agent") { tab.webView?.title?.contains("iPhone") == true }
        // The page title shows the agent with its runs of spaces collapsed.
        assertEquals("UA " + AppConfig.mobileUserAgent!!.replace(Regex(" +"), " "), tab.webView!!.title)
    }
}
