/*
 * A dialog callback that posts a RestartBrowserAction for the held activity to the main thread
 * instead of running it inside the callback.
 */
package alook.browser

import android.content.DialogInterface

class ShowDialogAction(private val activity: BrowserActivity) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        UiUtils.postToMainThread(RestartBrowserAction(activity))
    }
}
