/*
 * Function object on a Context that reports a segment failure to the M3U8 task's listener: the
 * parsing-failed text plus an EXT-not-found note.
 */
package alook.browser.download

import alook.browser.R
import alook.browser.UiUtils
import android.content.Context

internal class ExtNotFoundAction(private val tsTask: M3U8DownloadTask) : (Context) -> Unit {
    override fun invoke(p1: Context) {
        notifyExtNotFound(p1)
    }

    fun notifyExtNotFound(ctx: Context) {
        tsTask.listener.onSegmentFailed(
            tsTask.model,
            UiUtils.getAppString(R.string.parsing_failed) + "(EXT not found)"
        )
    }
}
