package alook.browser.tab

/** The new-download dialog's name for a download to start. */
typealias DownloadRequest = DownloadInfo
