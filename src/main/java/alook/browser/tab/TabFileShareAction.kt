/*
 * Shows the current activity's download dialog for a local file in the given tab, describing the
 * file by its URI string, empty headers, length and name; nothing happens without a current
 * activity.
 */
package alook.browser.tab

import alook.browser.AppGlobals
import alook.browser.toUriString

import android.content.Context

import java.io.File

class TabFileShareAction(private val tab: TabController, private val file: File): (Context) -> Unit {
    override fun invoke(context: Context) {
        sendFileToTab(context)
    }

    fun sendFileToTab(context: Context) {
        val activity = AppGlobals.currentActivity ?: return

        activity.showDownloadDialog(tab, DownloadInfo(file.toUriString(), mapOf(), null, null, file.length(), file.name))
    }
}
