/*
 * Function object on a Context that calls onDone on the M3U8 task's listener for its model.
 */
package alook.browser.download

import android.content.Context

internal class NotifyCancelAction(private val tsTask: M3U8DownloadTask) : (Context) -> Unit {
    override fun invoke(p1: Context) {
        notifyCancel(p1)
    }

    fun notifyCancel(ctx: Context) {
        tsTask.listener.onDone(tsTask.model)
    }
}
