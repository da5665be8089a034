/*
 * Persists one download task in Realm and hands system downloads to Android's DownloadManager.
 * Private stored fields are exposed through wrapper properties, and request headers are kept as a
 * JSON object string that headerMap converts to and from a map. enqueue builds a request from the
 * url, headers and sanitized file name, submits it, then saves the returned task id so
 * findDownloadByTaskId can map the system download back to this record. The local file is resolved
 * from the stored file URI, falling back to a name under the download location; m3u8 downloads use
 * a per-id folder under the m3u8 root.
 */
package alook.browser.model

import alook.browser.widget.alertWithTitle
import alook.browser.AppGlobals
import alook.browser.UiUtils.getAppString
import alook.browser.R
import alook.browser.getM3u8Dir
import alook.browser.parseJsonObject
import alook.browser.sanitizeFileName
import alook.browser.toFileUri
import alook.browser.files.FileManagerUtils
import alook.browser.tab.DownloadInfo
import alook.browser.utils.getOptString
import alook.browser.utils.ErrorLogger

import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.net.Uri

import io.realm.RealmObject
import io.realm.annotations.Ignore
import io.realm.annotations.PrimaryKey

import java.io.File
import java.net.URI
import java.util.UUID

import org.json.JSONObject

open class DownloadModel : RealmObject() {

    @PrimaryKey
    var id = 0L
    var url: String = ""
    /**
     * JSON object text of the request headers; read and written through headerMap.
     */
    private var headers: String = ""
    private var totalSize = 0L
    var fileName: String = ""
    var filePath: String = ""
    var isRunning: Boolean = false
    var createAt = 0L
    // 状态.0=系统dm,1=普通文件,2=m3u8 vod
    private var status: Int = 0
    /**
     * Id returned by DownloadManager.enqueue; both systemTaskIdValue and systemTaskIdFromEnqueue
     * read and write it.
     */
    private var taskId: Long = 0L
    private var type: Int = 0
    var done: Boolean = false
    /**
     * Not persisted by Realm; lives only on this instance.
     */
    @Ignore
    var tab: DownloadInfo? = null

    var size: Long
        get() = totalSize
        set(value) {
            totalSize = value
        }

    var systemTaskIdValue: Long
        get() = taskId
        set(value) {
            taskId = value
        }

    fun isM3u8(): Boolean =
        statusValue == DownloadTypeM3U8Vod

    /**
     * Prefers filePath parsed as a URI; File(URI) throws for empty, relative or non-file URIs,
     * which drops into the fallback. When the chosen name is empty the numeric id becomes the file
     * name, e.g. id 42 with no name gives the download location plus /42.
     */
    val fileLocation: File
        get() {
            return try {
                val u = URI(filePath)
                File(u)
            } catch (e: Exception) {
                // The system downloader writes under the sanitized name (see buildRequest).
                val name = if (statusValue == DownloadTypeSystem) fileName.sanitizeFileName() else fileName
                if (name.isEmpty()) {
                    File(FileManagerUtils.getDownloadLocation(), idValue.toString())
                } else {
                    File(FileManagerUtils.getDownloadLocation(), name)
                }
            }
        }

    /**
     * Returns true once the request is queued and the record saved; any exception is logged, shown
     * in an alert on the activity and turned into false.
     */
    fun enqueue(activity: Activity): Boolean {
        return try {
            val downloadManager =
                activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            val request = buildRequest()
            val id = downloadManager.enqueue(request)
            // copyToRealmOrUpdate upserts by the id primary key, so an unmanaged model is inserted
            // and an existing one updated, now carrying the system task id that
            // findDownloadByTaskId searches on.
            AppGlobals.defaultRealm.executeTransaction { realm ->
                systemTaskIdFromEnqueue = id
                createAt = System.currentTimeMillis()
                isRunning = false
                AppGlobals.defaultRealm.copyToRealmOrUpdate(this@DownloadModel)
            }
            true
        } catch (e: Exception) {
            ErrorLogger.logException(e)
            activity.alertWithTitle(e.localizedMessage, getAppString(R.string.create_error)) {
                positiveButton(android.R.string.ok) { }
            }
            false
        }
    }

    private fun buildRequest(): DownloadManager.Request {
        val request = DownloadManager.Request(Uri.parse(url))
        // Allows both mobile data and Wi-Fi.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE or DownloadManager.Request.NETWORK_WIFI)
        for ((key, value) in headerMap) {
            request.addRequestHeader(key, value)
        }
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
        if (fileName.isNotEmpty()) {
            request.setTitle(fileName)
        }
        // Ensures the destination folder exists before the request points into it.
        FileManagerUtils.getDownloadLocation().mkdirs()
        // The sanitized name here matches what fileLocation's fallback builds for system
        // downloads, so both resolve to the same path.
        val destFile = File(FileManagerUtils.getDownloadLocation(), fileName.sanitizeFileName())
        request.setDestinationUri(destFile.toFileUri())
        return request
    }

    /**
     * The getter returns an empty map when headers isn't valid JSON and skips keys with no string
     * value; the setter serializes the whole map, replacing earlier headers.
     */
    var headerMap: Map<String, String>
        get() {
            val map = HashMap<String, String>()
            val json = headers.parseJsonObject() ?: return map
            for (key in json.keys()) {
                val value = json.getOptString(key) ?: continue
                map[key] = value
            }
            return map
        }
        set(value) {
            headers = JSONObject(value).toString()
        }

    /**
     * Appends the number after the full path, extension included: num 2 on /d/a.mp4 gives
     * /d/a.mp4(2); num 0 returns fileLocation itself.
     */
    fun getNumberedFile(num: Int): File {
        return if (num == 0) {
            fileLocation
        } else {
            File(fileLocation.absolutePath + "(${num})")
        }
    }

    /**
     * Removes downloadDir and everything in it; failures are rethrown only in debug builds and
     * ignored otherwise.
     */
    fun deleteFile() {
        try {
            downloadDir.deleteRecursively()
            downloadDir.delete()
        } catch (e: Exception) {
            if (AppGlobals.isDebug) {
                throw e
            }
        }
    }

    val idValue: Long
        get() = id

    /**
     * Setting stores the file's URI form in filePath, which fileLocation parses back, and its last
     * path segment as fileName.
     */
    var file: File
        get() = fileLocation
        set(value) {
            this.filePath = value.toURI().toString()
            this.fileName = value.name
        }

    var statusValue: Int
        get() = status
        set(value) {
            status = value
        }

    var systemTaskIdFromEnqueue: Long
        get() = taskId
        set(value) {
            taskId = value
        }

    /**
     * Per-download folder named by id under the m3u8 root; indexFile is the playlist inside it.
     */
    val downloadDir: File
        get() = File(getM3u8Dir(), idValue.toString())

    val indexFile: File
        get() = File(downloadDir, "index.m3u8")

    var typeValue: Int
        get() = type
        set(value) {
            type = value
        }

    companion object {
        const val BuildInDownloader: String = ""
        const val DownloadTypeNormal = 1
        const val DownloadTypeM3U8Vod = 2
        const val DownloadTypeSystem = 0
        const val SystemDownloader: String = "system"

        /**
         * Returns the first match, or null when none exists.
         */
        fun findById(id: Long): DownloadModel? {
            return AppGlobals.defaultRealm.where(DownloadModel::class.java).equalTo("id", id).findFirst()
        }

        fun findDownloadByTaskId(taskId: Long): DownloadModel? {
            return AppGlobals.defaultRealm.where(DownloadModel::class.java).equalTo("taskId", taskId).findFirst()
        }
    }

    /**
     * The id is the 32-bit hashCode of a random UUID widened to Long, so it stays within Int range
     * and may be negative.
     */
    init {
        id = UUID.randomUUID().hashCode().toLong()
        url = ""
        headers = ""
        fileName = ""
        filePath = ""
        createAt = System.currentTimeMillis()
        type = -2
    }
}
