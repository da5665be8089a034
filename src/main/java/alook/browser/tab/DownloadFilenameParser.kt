/*
 * Scans raw request bytes for a Content-Disposition attachment line and stores it in a holder
 * shared with the caller. When nothing qualifies, the holder keeps whatever value it already had.
 */
package alook.browser.tab

import org.mozilla.universalchardet.UniversalDetector
import kotlin.jvm.internal.Ref

internal class DownloadFilenameParser(
    val bytes: ByteArray,
    val filenameHolder: Ref.ObjectRef<String?>
) : () -> Unit {
    // Looks for an attachment Content-Disposition line in non-UTF-8 data and keeps it if it names a file
    fun parseFilenameFromHeader() {
        val detector = UniversalDetector(null)
        detector.handleData(bytes, 0, bytes.size)
        detector.dataEnd()
        // If the detector cannot name a charset, the method returns without touching the holder.
        val encoding = detector.detectedCharset ?: return
        if (encoding != "UTF-8") {
            val decoded = String(bytes, charset(encoding))
            val parts = decoded.split(
                "Content-Disposition",
                ignoreCase = true
            )
            // Exactly two parts means exactly one header occurrence; zero or several matches are
            // ignored.
            if (parts.size == 2) {
                // Stores the text from "attachment" to the end of that line, not just the
                // filename.
                val headerLine = parts[1].split("\n")[0]
                val attachmentIndex = headerLine.indexOf("attachment")
                if (attachmentIndex != -1) {
                    val disposition = headerLine.substring(attachmentIndex)
                    if (disposition.contains("filename")) {
                        filenameHolder.element = disposition
                    }
                }
            }
        }
    }

    override fun invoke() {
        parseFilenameFromHeader()
    }
}
