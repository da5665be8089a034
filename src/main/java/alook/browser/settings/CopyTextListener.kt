/*
 * Dialog button listener that copies the captured text to the clipboard through the activity.
 */
package alook.browser.settings

import alook.browser.copyToClipboard
import android.content.DialogInterface

internal class CopyTextListener(private val activity: BrowserSettingActivity, private val text: String) : Function1<DialogInterface, Unit> {
    override fun invoke(p1: DialogInterface) {
        activity.copyToClipboard(text)
    }
}
