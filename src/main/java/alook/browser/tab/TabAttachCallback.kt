/*
 * Invoking this callback with a Context asks the current activity, if one exists, to refresh its
 * full-screen bar for this tab.
 */
package alook.browser.tab

import alook.browser.AppGlobals
import android.content.Context

internal class TabAttachCallback(
    private val tab: TabController
) : Function1<Context, Unit> {
    override fun invoke(context: Context) {
        attachTab(context)
    }

    fun attachTab(context: Context) {
        AppGlobals.currentActivity?.updateFullScreenBar(tab)
    }
}
