package alook.browser.download

import alook.browser.AppGlobals
import alook.browser.BrowserActivity
import alook.browser.DownloadFlags
import alook.browser.M3U8ToMp4Service
import alook.browser.M3u8DownloadDoneAction
import alook.browser.M3u8ServiceConnection
import alook.browser.files.DownloadCompleteEvent
import alook.browser.files.DownloadedFragment
import alook.browser.files.FileManagerUtils
import alook.browser.files.FileTypeRegistry
import alook.browser.model.DownloadModel
import alook.browser.saveDownloadFile
import alook.browser.uniqueFile
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import kotlin.jvm.internal.Ref

/**
 * DownloadTaskManager's listener: writes a finished download into its stored record (the file, its
 * size and name, and the done flag) and tells the downloads screen; a finished m3u8 download is
 * then converted to one video file. Progress, pauses and errors stay in the manager, which the
 * screen polls.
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
        DownloadFlags.setHasFinishedDownload(true)
        AppGlobals.appEventBus.post(DownloadCompleteEvent())
        AppGlobals.appEventBus.post(FileTypeRegistry())
        if (task.isM3u8Download) {
            AppGlobals.currentActivity?.let { convertM3u8(it, record) }
        }
    }

    override fun onCancel(task: DownloadModel) {}

    /**
     * Binds M3U8ToMp4Service, which remuxes the local index into an mp4 beside the downloads;
     * M3u8DownloadDoneAction then stores that file in the record (or reports the failure).
     */
    private fun convertM3u8(activity: BrowserActivity, record: DownloadModel) {
        val name = record.fileName.ifEmpty { record.idValue.toString() }.substringBeforeLast('.')
        val output = FileManagerUtils.getDownloadLocation().uniqueFile("$name.mp4")
        DownloadedFragment.transcodingId = record.idValue
        val connection = Ref.ObjectRef<ServiceConnection>()
        connection.element = M3u8ServiceConnection(M3u8DownloadDoneAction(output, record, activity), activity, connection,
            record.indexFile.path, output)
        activity.bindService(Intent(activity, M3U8ToMp4Service::class.java), connection.element, Context.BIND_AUTO_CREATE)
    }
}
