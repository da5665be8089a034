package alook.browser.download

import alook.browser.resString
import alook.browser.R
import android.content.Context

internal class EmptyTsListAction(private val tsTask: M3U8DownloadTask) : (Context) -> Unit {
    override fun invoke(p1: Context) {
        notifyEmptyList(p1)
    }

    fun notifyEmptyList(ctx: Context) {
        tsTask.listener.onSegmentFailed(
            tsTask.model,
            R.string.parsing_failed.resString() + "(Empty TS list)"
        )
    }
}
