/*
 * Error handler for one segment request. A first failure enqueues the same url again with retry
 * set. A failure of that retry counts the segment as done, drops it from segments and calls
 * retryLine with its name.
 */
package alook.browser.download

import alook.browser.AppGlobals

internal class TsSegmentErrorAction(
    private val tsTask: M3U8DownloadTask,
    private val retry: Boolean,
    private val segments: LinkedHashMap<Int, String?>,
    private val index: Int,
    private val url: String?,
    private val name: String
) : (Exception) -> Unit {
    override fun invoke(p1: Exception) {
        onSegmentError(p1)
    }

    fun onSegmentError(ex: Exception) {
        if (AppGlobals.isDebug) ex.printStackTrace()
        synchronized(tsTask.lock) {
            if (retry) {
                tsTask.doneCount++

                segments.remove(index)
                tsTask.retryLine(name)
            } else {
                tsTask.enqueueRequest(url!!, name, index, segments, true)
            }
        }
    }
}
