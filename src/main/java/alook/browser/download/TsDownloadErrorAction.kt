/*
 * Function object on a Context that reports a segment failure to the M3U8 task's listener: the
 * parsing-failed text plus a TS-download-error note.
 */
package alook.browser.download

import alook.browser.R
import alook.browser.UiUtils
import android.content.Context

internal class TsDownloadErrorAction(private val tsTask: M3U8DownloadTask) : (Context) -> Unit {
    override fun invoke(p1: Context) {
        notifyTsError(p1)
    }

    fun notifyTsError(ctx: Context) {
        tsTask.listener.onSegmentFailed(
            tsTask.model,
            UiUtils.getAppString(R.string.parsing_failed) + "(TS download error)"
        )
    }
}
