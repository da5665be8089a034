/*
 * Holds what is needed to start a download: the URL, request headers, server-supplied disposition,
 * MIME type and length, plus a file name and downloader that stay mutable. Request method, referer
 * and POST body are set after construction and are left out of equality, hashing and the string
 * form, so two infos that differ only in those compare equal. hashCode mixes the same seven fields
 * that equals checks, in the same order, so equal infos hash alike.
 */
package alook.browser.tab

class DownloadInfo(
    val url: String,
    val headers: Map<String, String>,
    val contentDisposition: String?,
    val mimeType: String?,
    val contentLength: Long,
    var fileName: String,
    var downloader: String = ""
) {
    var method: String? = null
    var referer: String? = null
    var postData: ByteArray? = null

    /**
     * True only for the exact, case-sensitive string POST; a null method or lowercase post gives
     * false.
     */
    val isPost: Boolean
        get() = method == "POST"

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is DownloadInfo) return false
        if (other.url != url) {
            return false
        }
        if (other.headers != headers) {
            return false
        }
        if (other.contentDisposition != contentDisposition) {
            return false
        }
        if (other.mimeType != mimeType) {
            return false
        }
        if (other.contentLength != contentLength) {
            return false
        }
        if (other.fileName != fileName) {
            return false
        }
        return other.downloader == downloader
    }

    override fun hashCode(): Int {
        var out = this.url.hashCode()
        out = (out * 31) + this.headers.hashCode()
        out = (out * 31) + (this.contentDisposition?.hashCode() ?: 0)
        out = (out * 31) + (this.mimeType?.hashCode() ?: 0)
        out = (out * 31) + this.contentLength.hashCode()
        out = (out * 31) + this.fileName.hashCode()
        return (out * 31) + this.downloader.hashCode()
    }

    override fun toString(): String {
        return "DownloadInfo(url=$url, headers=$headers, contentDisposition=$contentDisposition" +
                ", mimeType=$mimeType, contentLength=$contentLength, fileName=$fileName" +
                ", downloader=$downloader)"
    }
}
