/*
 * Dialog click handler that asks the launcher activity to open the browser.
 */
package alook.browser

import android.content.DialogInterface

internal class LauncherRetryClick(private val activity: LauncherActivity) : (DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) {
        activity.openBrowser()
    }
}
