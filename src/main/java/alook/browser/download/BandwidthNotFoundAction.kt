/*
 * Function object on a Context that reports a segment failure to the M3U8 task's listener, with
 * the parsing-failed text plus a bandwidth-URL-not-found note.
 */
package alook.browser.download

import alook.browser.R
import alook.browser.UiUtils
import android.content.Context

internal class BandwidthNotFoundAction(private val tsTask: M3U8DownloadTask) : (Context) -> Unit {
    override fun invoke(p1: Context) {
        notifyBandwidthNotFound(p1)
    }

    fun notifyBandwidthNotFound(ctx: Context) {
        tsTask.listener.onSegmentFailed(
            tsTask.model,
            UiUtils.getAppString(R.string.parsing_failed) + "(Bandwidth URL not found)"
        )
    }
}
