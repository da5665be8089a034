/*
 * Writes one fetched M3U8 segment to localPath and then records it on the task: the byte counters
 * grow, doneCount rises, the segment leaves the segments map and finishIfDone runs. Errors go to
 * onError unless the task is cancelled or paused.
 */
package alook.browser.download

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import okio.Okio
import java.io.File
import java.io.IOException

class TsSegmentCallback(
    private val tsTask: M3U8DownloadTask,
    private val onError: (Exception) -> Unit,
    private val localPath: String,
    private val segments: LinkedHashMap<Int, String?>,
    private val index: Int
) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        if (tsTask.isCancelled || tsTask.isPaused) return
        onError(e)
    }

    override fun onResponse(call: Call, resp: Response) {
        if (tsTask.isCancelled || tsTask.isPaused) return
        if (resp.code() >= 400) {
            resp.close()
            onError(Exception("Error Code: " + resp.code()))
            return
        }
        // Holding tsTask.lock makes the write and the bookkeeping run one at a time with other
        // segment callbacks and with TsSegmentErrorAction.
        synchronized(tsTask.lock) {
            try {
                val bs = resp.body()!!.source()
                val segSink = Okio.buffer(Okio.sink(File(localPath)))
                val n = segSink.use { it.writeAll(bs) }
                tsTask.pendingBytes += n
                tsTask.duration += n
                segSink.close()
            } catch (e: Exception) {
                // A failed write returns before doneCount is raised, so the segment is left to
                // onError.
                if (tsTask.isCancelled || tsTask.isPaused) return
                onError(e)
                return
            }
            tsTask.doneCount++

            segments.remove(index)
            tsTask.finishIfDone()
        }
    }
}
