package alook.browser

/**
 * Process-wide flags of the downloads screen: a download finished since the screen last chose its
 * page, and the screen was opened from the download notification.
 */
object DownloadFlags {
    var hasFinishedDownload = false
    var openedFromNotification = false
}
