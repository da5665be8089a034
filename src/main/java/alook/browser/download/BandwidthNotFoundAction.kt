package alook.browser.download

import alook.browser.resString
import alook.browser.R
import android.content.Context

internal class BandwidthNotFoundAction(private val tsTask: M3U8DownloadTask) : (Context) -> Unit {
    override fun invoke(p1: Context) {
        notifyBandwidthNotFound(p1)
    }

    fun notifyBandwidthNotFound(ctx: Context) {
        tsTask.listener.onSegmentFailed(
            tsTask.model,
            R.string.parsing_failed.resString() + "(Bandwidth URL not found)"
        )
    }
}
