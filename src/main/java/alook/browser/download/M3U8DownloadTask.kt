/*
 * Downloads an HLS playlist and every key and media segment it names into the model's download
 * directory, then writes a rewritten local index. fetchIndex requests the playlist asynchronously;
 * M3U8IndexCallback either follows a master playlist to its first variant or hands the text to
 * parseIndex. parseIndex records remote URLs by sequential number, rewrites the lines to local
 * paths and starts downloadAllSegments. Every request goes through one shared OkHttp client, and
 * finishIfDone writes the index once doneCount reaches totalCount. pause and cancel both abort
 * every call on that client's dispatcher, and resume either fetches the index again or enqueues
 * the stored entries again.
 */
package alook.browser.download

import alook.browser.AppGlobals
import alook.browser.base.HttpClientFactory
import alook.browser.isWebUrl
import alook.browser.model.DownloadModel
import alook.browser.UiUtils
import java.net.URL
import kotlin.jvm.internal.Ref
import okhttp3.OkHttpClient
import okhttp3.Request

class M3U8DownloadTask(
    val model: DownloadModel,
    val listener: M3U8DownloadTaskListener,
) {
    /**
     * One counter for the whole task rather than one per segment; once it passes five, the whole
     * task is cancelled.
     */
    private var retryCount = 0
    var duration = 0L
    var isPaused = false
        private set
    internal var isCancelled = false
        private set
    /**
     * Drained by takePendingBytes, which reads and resets it together so that each accumulated
     * byte is reported once.
     */
    internal var pendingBytes = 0L

    var doneCount = 0
    var totalCount = 0
        private set

    /**
     * Output playlist lines, with segment and key URIs replaced by local cache paths; finishIfDone
     * joins them into model.indexFile.
     */
    private val lines = mutableListOf<String>()
    internal val lock = Any()

    /**
     * Maps a sequential number to an absolute URL, and the same number names the local file, e.g.
     * entry 3 is saved as cacheDir/3.ts.
     */
    private var tsUrls = LinkedHashMap<Int, String?>()
    private var keyUrls = LinkedHashMap<Int, String?>()
    private val httpClient: OkHttpClient = HttpClientFactory.createClient(8)
    private val cacheDir: String

    init {
        model.deleteFile()
        val dir = model.downloadDir
        dir.mkdirs()
        // Captured once as an absolute path and used as the prefix of every local .ts and .key
        // name.
        cacheDir = dir.absolutePath
    }

    fun takePendingBytes(): Long {
        val bytes = pendingBytes
        pendingBytes = 0L
        return bytes
    }

    internal fun absoluteUrl(parentUrl: String, childUrl: String): String {
        // Child URLs that are already web URLs pass through unchanged; others resolve against the
        // parent by java.net.URL rules, e.g. parent .../a/index.m3u8 with child seg1.ts gives
        // .../a/seg1.ts.
        return if (childUrl.isWebUrl(false)) childUrl else URL(URL(parentUrl), childUrl).toString()
    }

    /**
     * Once more than five calls have been made, the task is cancelled and TsDownloadErrorAction is
     * posted. Otherwise the segment is dropped from the output index and completion is checked
     * again, so a dropped segment does not stop finishIfDone from firing.
     */
    internal fun retryLine(localPath: String) {
        retryCount += 1
        if (retryCount > 5) {
            cancel()
            AppGlobals.withAppContext(TsDownloadErrorAction(this))
        } else {
            // Drop the failed segment together with its #EXTINF line
            val lineIndex = lines.indexOf(localPath)
            // Lines are removed only when the line before is the segment's #EXTINF; the later
            // index is removed first so that lineIndex - 1 still points at the tag.
            if (lineIndex != -1 && lines.getOrNull(lineIndex - 1)?.startsWith("#EXTINF") == true) {
                lines.removeAt(lineIndex)
                lines.removeAt(lineIndex - 1)
            }
            finishIfDone()
        }
    }

    /**
     * Keys are enqueued before media segments, and entries whose URL is null are skipped.
     */
    private fun downloadAllSegments() {
        for (index in keyUrls.keys.toList()) {
            keyUrls[index]?.let { url ->
                val localPath = "$cacheDir/$index.key"
                enqueueRequest(url = url, localPath = localPath, index = index, segments = keyUrls, retry = false)
            }
        }
        for (index in tsUrls.keys.toList()) {
            tsUrls[index]?.let { url ->
                val localPath = "$cacheDir/$index.ts"
                enqueueRequest(url = url, localPath = localPath, index = index, segments = tsUrls, retry = false)
            }
        }
    }

    /**
     * Builds a request that carries the model's headers and enqueues it asynchronously; the error
     * action and the callback both get the index and the owning map so the result can be tied back
     * to its entry.
     */
    internal fun enqueueRequest(
        url: String,
        localPath: String,
        index: Int,
        segments: LinkedHashMap<Int, String?>,
        retry: Boolean,
    ) {
        val requestBuilder = Request.Builder()
        requestBuilder.url(url)
        for ((name, value) in model.headerMap) {
            requestBuilder.addHeader(name, value)
        }
        val segmentErrorAction = TsSegmentErrorAction(
            tsTask = this,
            retry = retry,
            segments = segments,
            index = index,
            name = localPath,
            url = url,
        )
        httpClient.newCall(requestBuilder.build()).enqueue(
            TsSegmentCallback(
                tsTask = this,
                onError = segmentErrorAction,
                localPath = localPath,
                segments = segments,
                index = index,
            )
        )
    }

    /**
     * Fires when doneCount equals totalCount, which counts keys as well as segments; the output
     * lines are then joined with CRLF into the index file and NotifyCancelAction is posted.
     */
    internal fun finishIfDone() {
        if (doneCount == totalCount) {
            model.indexFile.writeText(lines.joinToString("\r\n"))
            AppGlobals.withAppContext(NotifyCancelAction(this))
        }
    }

    /**
     * Requests indexUrlArg, or model.url when it is null. The URL travels in an ObjectRef so the
     * callback can replace it with the response's final URL after redirects. Exceptions thrown
     * while the request is built, such as for a malformed URL, are posted to the main thread as a
     * failure.
     */
    fun fetchIndex(indexUrlArg: String?) {
        try {
            val pendingName = Ref.ObjectRef<String>()
            pendingName.element = indexUrlArg ?: model.url
            val requestBuilder = Request.Builder()
            requestBuilder.url(pendingName.element!!)
            for ((name, value) in model.headerMap) {
                requestBuilder.addHeader(name, value)
            }
            httpClient.newCall(requestBuilder.build()).enqueue(
                M3U8IndexCallback(
                    task = this,
                    pendingName = pendingName,
                )
            )
        } catch (e: Exception) {
            UiUtils.postToMainThread(FailureNotifier(task = this, error = e))
        }
    }

    /**
     * pause and cancel both abort all queued and running calls; only the flag they set differs,
     * and callbacks check isCancelled to ignore late responses.
     */
    fun cancel() {
        isCancelled = true
        httpClient.dispatcher().cancelAll()
    }

    fun pause() {
        isPaused = true
        httpClient.dispatcher().cancelAll()
    }

    /**
     * Walks the playlist once, copying lines into the output while giving out sequential numbers.
     * For example, the lines #EXTINF:4, a.ts, #EXTINF:4, b.ts give tsUrls {0: a.ts, 1: b.ts}
     * resolved against indexURL, and the output holds cacheDir/0.ts and cacheDir/1.ts in place of
     * the names.
     */
    fun parseIndex(indexURL: String, indexLines: List<String>) {
        var nextTsIndex = 0
        var nextKeyIndex = 0
        val parsedTsUrls = LinkedHashMap<Int, String?>()
        val parsedKeyUrls = LinkedHashMap<Int, String?>()
        var index = 0

        while (index < indexLines.size) {
            val line = indexLines[index]
            if (line.startsWith("#EXTINF")) {
                lines.add(line)
                lines.add("$cacheDir/$nextTsIndex.ts")
                // Moves past the tag; the URL line itself is consumed by the index += 1 at the end
                // of the loop.
                index += 1
                if (index < indexLines.size && indexLines[index].startsWith("#EXT-X-PRIVINF")) {
                    index += 1
                }
                // If the playlist ends right after #EXTINF, the number is still used up and the
                // local path still written, but no URL is recorded.
                if (index < indexLines.size) {
                    val tsLine = indexLines[index]
                    parsedTsUrls[nextTsIndex] = absoluteUrl(indexURL, tsLine)
                }
                nextTsIndex += 1
            } else if (line.startsWith("#EXT-X-KEY")) {
                // Only the first URI attribute is used; it is rewritten to the local key file
                var keyAdded = false
                for (part in line.split(",")) {
                    if (!part.trim().startsWith("URI")) {
                        continue
                    }
                    // The value is the text after the first '=' with quotes removed, e.g.
                    // URI="k.key" gives k.key.
                    val urlValue = part.split("=", limit = 2).getOrNull(1)?.replace("\"", "")
                    if (!urlValue.isNullOrEmpty()) {
                        lines.add(line.replace(urlValue, "$cacheDir/$nextKeyIndex.key"))
                        val absoluteUrl = absoluteUrl(indexURL, urlValue)
                        parsedKeyUrls[nextKeyIndex] = absoluteUrl
                        nextKeyIndex += 1
                        keyAdded = absoluteUrl.isNotEmpty()
                    }
                    break
                }
                // An empty or missing URI value leaves keyAdded false, so the tag is copied
                // unchanged.
                if (!keyAdded) {
                    lines.add(line)
                }
            } else {
                lines.add(line)
            }
            index += 1
        }

        // A playlist without any #EXTINF entry is reported through EmptyTsListAction, and the
        // stored maps stay as they were.
        if (parsedTsUrls.isEmpty()) {
            AppGlobals.withAppContext(EmptyTsListAction(this))
        } else {
            keyUrls = parsedKeyUrls
            tsUrls = parsedTsUrls
            // Keys count toward completion, e.g. 10 segments and 1 key give a totalCount of 11.
            totalCount = parsedTsUrls.size + parsedKeyUrls.size
            downloadAllSegments()
        }
    }

    /**
     * If nothing has been parsed yet, the index is fetched again from model.url; otherwise every
     * stored key and segment is enqueued again.
     */
    fun resume() {
        isPaused = false
        if (tsUrls.isEmpty() && keyUrls.isEmpty()) {
            fetchIndex(null)
        } else {
            downloadAllSegments()
        }
    }
}
