/*
 * Streams one part of a MultiThreadDownloadTask, or the whole file in single-stream mode, into
 * partFile. Refused answers are re-requested, restarted or turned into a readable error. Good
 * bodies are copied one buffer at a time while the task's byte counters move under task.lock, and
 * onPartFinished is called at the end. existingLength and rangeStart are the values downloadPart
 * put into this request.
 */
package alook.browser.download

import alook.browser.AppGlobals
import alook.browser.R
import alook.browser.UiUtils
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.RandomAccessFile
import kotlin.jvm.internal.Ref

class ChunkDownloadCallback(
    private val task: MultiThreadDownloadTask,
    private val partIndex: Int,
    private val resume: Boolean,
    private val partFile: File,
    private val existingLength: Ref.LongRef,
    private val rangeStart: Ref.LongRef
) : Callback {
    // 下载失败
    override fun onFailure(call: Call, e: IOException) {
        // Abort and cancel also fail calls that are in flight, so those failures are ignored
        // instead of reported.
        if (task.aborted || task.canceled) return
        task.handleError(e)
    }

    override fun onResponse(call: Call, resp: Response) {
        //如果code小于400表示可以下载
        if (resp.code() >= 400) {
            // The refused answer's connection is released before the part is asked for again.
            resp.close()
            // Each part gets two re-requests for codes of 400 and up (counts 0 and 1). On the
            // third refusal it falls through to the restart or error branches.
            if ((task.retryCounts[partIndex] ?: 0) < 2) {
                task.retryCounts[partIndex] = (task.retryCounts[partIndex] ?: 0) + 1
                task.rangeSupported = resume
                task.downloadPart(partIndex, resume)
            } else if (resume && task.threadCount > 1) {
                // The finishing flag lets only the first part that runs out of retries abort the
                // task and hand it to DelayedStartAction; later parts return here.
                synchronized(task.lock) {
                    if (task.finishing) return
                    task.finishing = true
                }
                task.abort()
                AppGlobals.withAppContext(DelayedStartAction(task))
            } else {
                val resId = when (resp.code()) {
                    400 -> R.string.code_400
                    401 -> R.string.code_401
                    403 -> R.string.code_403
                    404 -> R.string.code_404
                    429 -> R.string.code_429
                    500 -> R.string.code_500
                    503 -> R.string.code_503
                    else -> R.string.unknown_error
                }
                task.handleError(Exception(UiUtils.getAppString(resId) + " (" + resp.code() + ")"))
            }
            return
        }
        val inStream = Ref.ObjectRef<InputStream?>()
        val rf = Ref.ObjectRef<RandomAccessFile?>()
        val closeAll = StreamCloser(inStream, rf)
        var hasContent = false
        try {
            try {
                val body = resp.body()!!
                inStream.element = body.byteStream()
                // Only in single-stream mode does this body's length describe the whole file.
                if (!resume) {
                    //赋值总大小
                    task.model.size = resp.body()?.contentLength() ?: -1L
                }

                rf.element = RandomAccessFile(partFile, "rw")
                //表示支持断点续传 并且
                if (task.rangeSupported && existingLength.element > 0) {
                    val cr = resp.header("Content-Range")
                    if (cr != null && cr.contains(rangeStart.element.toString())) {
                        rf.element!!.seek(existingLength.element)
                    }
                }
                val buf = ByteArray(task.BUFFER_SIZE)
                while (true) {
                    // This is checked before each read, so cancel() or abort() stops the copy
                    // within one buffer.
                    if (task.canceled || task.aborted) {
                        closeAll.closeStreams()
                        return
                    }
                    val len = inStream.element!!.read(buf)
                    if (len == -1) {
                        break
                    }
                    hasContent = hasContent || len > 0
                    synchronized(task.lock) {
                        task.model.systemTaskIdValue = task.model.systemTaskIdValue + len
                        task.downloadedBytes += len.toLong()
                    }
                    rf.element!!.write(buf, 0, len)
                }
                resp.body()?.close()
                closeAll.closeStreams()
                task.onPartFinished(resume)
            } catch (e: Exception) {
                if (task.aborted || task.canceled) {
                    return
                }
                closeAll.closeStreams()
                // A resumable part that already got bytes is asked for again with rangeSupported
                // set, so downloadPart builds the Range from the partial file.
                if (resume && hasContent) {
                    task.rangeSupported = true
                    task.downloadPart(partIndex, true)
                } else {
                    task.handleError(e)
                }
            }
        } finally {
            closeAll.closeStreams()
            // Cancelling deletes every part file.
            if (task.canceled) {
                task.removeParts(0)
            }
        }
    }
}
