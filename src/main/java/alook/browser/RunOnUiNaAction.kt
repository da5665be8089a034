/*
 * Callback that takes a Context, ignores it and asks the current activity, if one is set, to
 * update its background image.
 */
package alook.browser

import android.content.Context

object RunOnUiNaAction : (Context) -> Unit {
    override fun invoke(context: Context) {
        onActivityAvailable(context)
    }

    private fun onActivityAvailable(context: Context) {
        AppGlobals.currentActivity?.updateBackgroundImage()
    }
}
