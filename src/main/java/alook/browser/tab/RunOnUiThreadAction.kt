/*
 * Singleton function that posts UiThreadResetAction to the UI thread through
 * AppGlobals.appContext; the context it is given is never used for posting.
 */
package alook.browser.tab

import alook.browser.AppGlobals
import android.content.Context
import org.jetbrains.anko.runOnUiThread

internal object RunOnUiThreadAction : (Context) -> Unit {
    override fun invoke(context: Context) {
        runResetOnUiThread(context)
    }

    private fun runResetOnUiThread(context: Context) {
        AppGlobals.appContext.runOnUiThread(UiThreadResetAction)
    }
}
