/*
 * Invoking this callback with a Context looks up the tab held by the bridge's tabRef. If a tab is
 * found, the callback marks it as restoring and notifies its delegate.
 */
package alook.browser.tab

import android.content.Context

internal class TabResumeCallback(
    private val tabHolder: TabScriptBridge
) : Function1<Context, Unit> {
    override fun invoke(context: Context) {
        resumeTab(context)
    }

    fun resumeTab(context: Context) {
        val tab = tabHolder.tabRef.get()
        if (tab != null) {
            tab.restoring = true
            tab.delegate?.onTabClosed(tab)
        }
    }
}
