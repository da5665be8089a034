package alook.browser

import alook.browser.aidl.IM3U8AidlInterface
import java.io.File

/**
 * Background action.
 * Asks the M3U8 service to convert the given url into the output file.
 */
internal class M3u8DownloadAction(
    private val service: IM3U8AidlInterface?,
    private val url: String,
    private val outputFile: File
) : () -> Unit {
    /**
     * Initiates the M3U8 conversion.
     */
    override fun invoke() {
        // Call the AIDL service to convert M3U8 to MP4
        service?.covertM3U8ToMP4(url, outputFile.absolutePath)
    }
}
