/*
 * Function object on a Context that reports a segment failure to the M3U8 task's listener, passing
 * the captured IOException's localized message.
 */
package alook.browser.download

import android.content.Context
import java.io.IOException

internal class IoErrorAction(private val tsTask: M3U8DownloadTask, private val error: IOException) :
    (Context) -> Unit {
    override fun invoke(p1: Context) {
        notifyIoError(p1)
    }

    fun notifyIoError(ctx: Context) {
        tsTask.listener.onSegmentFailed(tsTask.model, error.localizedMessage)
    }
}
