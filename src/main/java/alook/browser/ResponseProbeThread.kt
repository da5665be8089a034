/*
 * Fetches the download URL with its headers on a background thread to learn the real file name and
 * type before the download is saved. A .bin name takes the extension guessed from the response,
 * and playlist responses, by isM3u8 extension or by an mpegurl content type, set statusValue to 2.
 * Whatever happens, a thrown exception included, the callback then runs on the UI thread.
 */
package alook.browser

import alook.browser.model.DownloadModel
import alook.browser.utils.HttpFetcher

class ResponseProbeThread(private val downloadModel: DownloadModel, private val activity: BaseActivity, private val callback: () -> Unit) : Thread() {

    override fun run() {
        try {
            val response = HttpFetcher.fetch(downloadModel.url, downloadModel.headerMap)
            if (!response.headers.isNullOrEmpty()) {
                // First non-empty Content-Type value, or empty when the header is absent.
                val contentType = response.headers["Content-Type"]?.firstOrNull { it.isNotEmpty() } ?: ""
                var fileName = downloadModel.fileName
                if (fileName.endsWith(".bin")) {
                    val contentDisposition = response.headers["Content-Disposition"]?.firstOrNull()
                    val realName = activity.guessFileName(response.url, contentDisposition, contentType)
                    val ext = realName.getUrlFileExtension()
                    fileName = if (ext.isNotEmpty() && ext != "bin") {
                        // Only the extension changes: video.bin with a guessed clip.mp4 becomes
                        // video.mp4.
                        fileName.substringBeforeLast('.') + ".$ext"
                    } else {
                        fileName
                    }
                    downloadModel.fileName = fileName
                    if (ext.isM3u8()) {
                        downloadModel.statusValue = 2
                    }
                }
                for (type in setOf("application/vnd.apple.mpegurl", "application/mpegurl", "application/x-mpegurl", "audio/mpegurl", "audio/x-mpegurl")) {
                    if (contentType.contains(type)) {
                        downloadModel.statusValue = 2
                        break
                    }
                }
                // For typeValue 1 the response URL's path is also checked for an isM3u8 extension.
                if (downloadModel.typeValue == 1) {
                    if (response.url.toUri().path?.getUrlFileExtension().isM3u8()) {
                        downloadModel.statusValue = 2
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        activity.runOnUiThread {
            callback()
        }
    }
}
