/*
 * Function object on a Context that reports a segment failure to the M3U8 task's listener: the
 * parsing-failed text plus an empty-TS-list note.
 */
package alook.browser.download

import alook.browser.R
import alook.browser.UiUtils
import android.content.Context

internal class EmptyTsListAction(private val tsTask: M3U8DownloadTask) : (Context) -> Unit {
    override fun invoke(p1: Context) {
        notifyEmptyList(p1)
    }

    fun notifyEmptyList(ctx: Context) {
        tsTask.listener.onSegmentFailed(
            tsTask.model,
            UiUtils.getAppString(R.string.parsing_failed) + "(Empty TS list)"
        )
    }
}
