/*
 * Builds a TabInfo from the values captured at construction plus the web view's current user
 * agent. It stores that object as the tab's navigationListener and then passes it to the
 * delegate's onPageStarted.
 */
package alook.browser.tab

import android.content.Context
import com.google.android.exoplayer2.text.Subtitle

internal class TabUserAgentCallback(
    private val tab: TabController,
    private val url: String,
    private val desktopMode: Boolean,
    private val headerValue: String,
    private val secureFlag: Boolean,
    private val referrer: String,
    private val title: String,
    private val privateFlag: Boolean,
    private val foregroundFlag: Boolean,
    private val cookies: HashMap<String, Subtitle>,
    private val origin: String?
) : Function1<Context, Unit> {
    override fun invoke(context: Context) {
        updateUserAgent(context)
    }

    fun updateUserAgent(context: Context) {
        // If the tab has no web view, an empty string is recorded as the agent.
        val currentAgent = tab.webView?.userAgentString ?: ""
        tab.navigationListener = TabInfo(
            url,
            desktopMode,
            headerValue,
            secureFlag,
            referrer,
            title,
            currentAgent,
            privateFlag,
            foregroundFlag,
            cookies,
            origin,
            tab.webView
        )

        // If there is no delegate, the TabInfo is still stored but no page-start callback is made.
        tab.delegate?.let {
            val navInfo = tab.navigationListener!!
            it.onPageStarted(tab, navInfo)
        }
    }
}
