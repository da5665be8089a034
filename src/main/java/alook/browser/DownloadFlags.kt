package alook.browser

/**
 * Process-wide flags of the downloads screen: a download finished since the screen last chose its
 * page, and the screen was opened from the download notification.
 */
object DownloadFlags {
    private var finishedDownload = false
    private var fromNotification = false

    fun hasFinishedDownload() = finishedDownload
    fun setHasFinishedDownload(value: Boolean) { finishedDownload = value }
    fun isOpenedFromNotification() = fromNotification
    fun setOpenedFromNotification(value: Boolean) { fromNotification = value }
}
