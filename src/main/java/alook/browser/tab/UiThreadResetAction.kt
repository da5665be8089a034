/*
 * Singleton function that hides the current activity's image gallery, or does nothing without an
 * activity; its context argument is unused.
 */
package alook.browser.tab

import alook.browser.AppGlobals
import android.content.Context

internal object UiThreadResetAction : (Context) -> Unit {
    override fun invoke(context: Context) {
        resetActivityFlag(context)
    }

    private fun resetActivityFlag(context: Context) {
        AppGlobals.currentActivity?.setImageGalleryVisible(false)
    }
}
