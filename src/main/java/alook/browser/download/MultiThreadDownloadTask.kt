/*
 * Downloads model.url over OkHttp either as one stream into part file 0 or as threadCount byte
 * ranges in numbered part files that are merged at the end. probeRange tests Range support, and
 * RangeProbeCallback then calls startDownload. Each part's ChunkDownloadCallback reports back
 * through onPartFinished, downloadPart or handleError. Those callbacks run on OkHttp threads and
 * share the flags, counters and retry map here, with pendingCount and downloadedBytes guarded by
 * lock.
 */
package alook.browser.download

import alook.browser.AppGlobals
import alook.browser.base.HttpClientFactory
import alook.browser.model.DownloadModel
import alook.browser.settings.AppSettings
import com.github.piasy.biv.utils.IOUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import kotlin.jvm.internal.Ref
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

class MultiThreadDownloadTask(
    val model: DownloadModel,
    val listener: FileDownloadTaskListener,
    var rangeSupported: Boolean
) {
    private val client: OkHttpClient
    /**
     * canceled also makes part callbacks delete all part files; aborted only stops them.
     */
    internal var canceled = false
    internal var aborted = false
    /**
     * This is set by the first part that gives up in resume mode, so the abort and restart happen
     * only once.
     */
    internal var finishing = false
    /**
     * Parts finished in the current resume pass, reset by startDownload(true).
     */
    internal var pendingCount = 0
    internal var downloadedBytes = 0L
    internal val BUFFER_SIZE = 8192 //预加载大小
    internal var threadCount = 8 //线程数
    internal val lock = Any()
    /**
     * For each part index, how many times a response of 400 or higher was re-requested.
     */
    internal val retryCounts = HashMap<Int, Int>()

    init {
        // The stored setting replaces the default of 8 before the client is built with it.
        threadCount = AppSettings.downloadThreadCount
        client = HttpClientFactory.createClient(threadCount)
    }

    internal fun onPartFinished(resume: Boolean) {
        synchronized(lock) {
            val finishedParts = ++pendingCount
            // A single stream finishes on its only part. A ranged download waits for all
            // threadCount parts, for example the eighth of 8, and merges inside the lock.
            if (!resume || finishedParts == threadCount) {
                if (resume) {
                    mergeParts()
                }
                AppGlobals.withAppContext { listener.onFinished(model) }
            }
        }
    }

    /**
     * Returns the counter and zeroes it, so each received byte is reported once however often this
     * is polled.
     */
    fun takeDownloadedBytes(): Long = synchronized(lock) {
        val bytes = downloadedBytes
        downloadedBytes = 0
        bytes
    }

    fun abort() {
        aborted = true
        client.dispatcher().cancelAll()
    }

    fun cancel() {
        canceled = true
        client.dispatcher().cancelAll()
    }

    fun probeRange() {
        try {
            // POST downloads skip probing and go straight to a single stream.
            if (model.tab != null && model.tab!!.isPost) {
                startDownload(false)
                return
            }
            val builder = Request.Builder()
            builder.url(model.url)
            for ((key, value) in model.headerMap) {
                builder.addHeader(key, value)
            }
            // Asking from byte 1 makes a supporting server answer with a Content-Range containing
            // '1-'. The callback then adds one byte to get the full size.
            builder.addHeader("Range", "bytes=1-")
            val request = builder.build()
            client.newCall(request).enqueue(RangeProbeCallback(this))
        } catch (e: Exception) {
            startDownload(false)
        }
    }

    //真正开始合并
    private fun mergeParts() {
        val target: File = model.fileLocation
        // The target is opened in append mode. Parts 1 to threadCount-1 are added after it in
        // index order and each is deleted once copied, so with 4 threads that is parts 1, 2 and 3.
        val fos = FileOutputStream(target, true)
        var i = 1
        while (i < threadCount) {
            val part = model.getNumberedFile(i)
            val fis = FileInputStream(part)
            IOUtils.copy(fis, fos)
            fis.close()
            part.delete()
            i++
        }
        fos.close()
    }

    //删除数据
    internal fun removeParts(from: Int) {
        for (i in from until threadCount) {
            model.getNumberedFile(i).delete()
        }
    }

    internal fun startDownload(resume: Boolean) {
        if (resume) {
            synchronized(lock) {
                pendingCount = 0
            }
            for (i in 0 until threadCount) {
                downloadPart(i, true)
            }
        } else {
            // Clearing rangeSupported keeps downloadPart from adding a Range header, so one
            // request fetches the whole body.
            rangeSupported = false
            downloadPart(0, false)
        }
    }

    internal fun downloadPart(index: Int, resume: Boolean) {
        try {
            val existingLength = Ref.LongRef()
            val rangeStart = Ref.LongRef()
            val partFile: File = model.getNumberedFile(index)
            // The last part takes the remainder: size 1000003 with 4 threads gives three parts of
            // 250000 and a last part of 250003.
            val partSize = model.size / threadCount
            val expectedPartSize =
                if (index == threadCount - 1) partSize + model.size % threadCount else partSize
            // A part file already at its full length counts as finished without a request.
            if (rangeSupported && partFile.length() == expectedPartSize) {
                onPartFinished(resume)
                return
            }
            val builder = Request.Builder()
            builder.url(model.url)
            for ((key, value) in model.headerMap) {
                builder.addHeader(key, value)
            }

            var endByte = -1L
            // Resumes from BUFFER_SIZE bytes before the file's end, fetching that tail again.
            // Index 1, partSize 250000 and length 100000 give existingLength 91808 and
            // 'bytes=341808-499999'.
            if (rangeSupported && partFile.exists() && partFile.length() > BUFFER_SIZE) {
                existingLength.element = partFile.length() - BUFFER_SIZE
                rangeStart.element = index.toLong() * partSize + existingLength.element
                if (index != threadCount - 1) {
                    endByte = (index + 1).toLong() * partSize - 1
                }
                builder.addHeader(
                    "Range",
                    "bytes=" + rangeStart.element + "-" + (if (endByte == -1L) "" else endByte)
                )
            } else if (resume) {
                rangeStart.element = index.toLong() * partSize
                if (index != threadCount - 1) {
                    endByte = (index + 1).toLong() * partSize - 1
                }
                builder.addHeader(
                    "Range",
                    "bytes=" + rangeStart.element + "-" + (if (endByte == -1L) "" else endByte)
                )
            }
            if (model.tab?.isPost == true) {
                val postContentType = model.tab!!.referer
                val contentType = postContentType ?: ""
                if (!contentType.isEmpty()) {
                    builder.addHeader("Content-Type", contentType)
                }
                var requestBody: RequestBody? = null
                if (model.tab!!.postData != null) {
                    requestBody = RequestBody.create(
                        MediaType.parse(contentType),
                        model.tab!!.postData!!
                    )
                }
                builder.method("POST", requestBody)
            }
            val request = builder.build()
            client.newCall(request)
                .enqueue(ChunkDownloadCallback(this, index, resume, partFile, existingLength, rangeStart))
        } catch (e: Exception) {
            // A failure while building or enqueueing the request fails the whole task.
            handleError(e)
        }
    }


    //错误
    internal fun handleError(e: Exception) {
        // Aborting first cancels the other parts' calls; their callbacks then see aborted and
        // return instead of reporting.
        abort()
        AppGlobals.withAppContext { listener.onFailed(model, e.localizedMessage) }
    }
}
