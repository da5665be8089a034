package alook.browser.download

import alook.browser.getAppString
import alook.browser.R
import android.content.Context

internal class TsDownloadErrorAction(private val tsTask: M3U8DownloadTask) : (Context) -> Unit {
    override fun invoke(p1: Context) {
        notifyTsError(p1)
    }

    fun notifyTsError(ctx: Context) {
        tsTask.listener.onSegmentFailed(
            tsTask.model,
            getAppString(R.string.parsing_failed) + "(TS download error)"
        )
    }
}
