package alook.browser.download

import alook.browser.model.DownloadModel

/** The downloads screen's name for DownloadTaskManager's status of a download. */
object DownloadTasks {
    fun statusOf(model: DownloadModel): Int = DownloadTaskManager.getStatus(model)
}
