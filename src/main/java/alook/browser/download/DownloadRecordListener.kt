package alook.browser.download

import alook.browser.AppGlobals
import alook.browser.DownloadFlags
import alook.browser.files.DownloadCompleteEvent
import alook.browser.model.DownloadModel
import alook.browser.saveDownloadFile

/**
 * DownloadTaskManager's listener: writes a finished download into its stored record (the file, its
 * size and name, and the done flag) and tells the downloads screen. Progress, pauses and errors
 * stay in the manager, which the screen polls.
 */
object DownloadRecordListener : DownloadManagerListener {
    override fun onStart(task: DownloadModel) {}

    override fun onProgress(task: DownloadModel, progress: Long) {}

    override fun onPaused(task: DownloadModel) {}

    override fun onError(task: DownloadModel, errorMessage: String?) {}

    override fun onComplete(task: DownloadModel) {
        val record = DownloadModel.findDownloadById(task.idValue) ?: return
        // An m3u8 download keeps its segments until the conversion saves the video file.
        if (!task.isM3u8Download) {
            saveDownloadFile(record, task.fileLocation)
        }
        AppGlobals.defaultRealm.executeTransaction { record.done = true }
        DownloadFlags.hasFinishedDownload = true
        AppGlobals.appEventBus.post(DownloadCompleteEvent())
    }

    override fun onCancel(task: DownloadModel) {}
}
