/*
 * Reads the answer to probeRange's 'bytes=1-' request to set model.size and to choose between a
 * ranged and a single-stream download, falling back to a single stream on failure.
 */
package alook.browser.download

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

class RangeProbeCallback(private val task: MultiThreadDownloadTask) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        if (task.aborted || task.canceled) {
            return
        }
        task.startDownload(false)
    }

    override fun onResponse(call: Call, response: Response) {
        try {
            val model = task.model
            model.size = response.body()?.contentLength() ?: -1L
            val cr = response.header("Content-Range")
            var supported = false
            // A Content-Range with '1-' means ranges work, and the body lacks byte 0, so one byte
            // is added. Files of up to BUFFER_SIZE × threadCount bytes, 65536 with 8 threads, stay
            // single-stream.
            if (cr != null && cr.contains("1-")) {
                supported = true
                model.size = model.size+1
                if (model.size <= task.BUFFER_SIZE * task.threadCount) {
                    supported = false
                }
            }
            response.body()?.close()
            task.startDownload(supported)
        } catch (e: Exception) {
            if (task.aborted || task.canceled) {
                return
            }
            task.startDownload(false)
        }
    }
}
