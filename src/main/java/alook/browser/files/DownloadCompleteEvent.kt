package alook.browser.files

/**
 * Posted on the app bus when a download's record is marked done.
 */
class DownloadCompleteEvent
