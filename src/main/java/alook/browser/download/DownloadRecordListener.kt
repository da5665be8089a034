package alook.browser.download

import alook.browser.AppGlobals
import alook.browser.BrowserActivity
import alook.browser.DownloadFlags
import alook.browser.DownloadNotificationActivity
import alook.browser.M3U8ToMp4Service
import alook.browser.M3u8DownloadDoneAction
import alook.browser.M3u8ServiceConnection
import alook.browser.R
import alook.browser.files.DownloadCompleteEvent
import alook.browser.files.DownloadedFragment
import alook.browser.files.FileManagerUtils
import alook.browser.files.FileEvent
import alook.browser.model.DownloadModel
import alook.browser.UiUtils.pendingIntentFlags
import alook.browser.UiUtils.getAppString
import alook.browser.saveDownloadFile
import alook.browser.uniqueFile
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import androidx.core.app.NotificationCompat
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
        val record = DownloadModel.findById(task.idValue) ?: return
        // An m3u8 download keeps its segments until the conversion saves the video file.
        if (!task.isM3u8()) {
            saveDownloadFile(record, task.fileLocation)
        }
        AppGlobals.defaultRealm.executeTransaction { record.done = true }
        DownloadFlags.setHasFinishedDownload(true)
        AppGlobals.appEventBus.post(DownloadCompleteEvent())
        AppGlobals.appEventBus.post(FileEvent())
        notifyDone(record)
        if (task.isM3u8()) {
            AppGlobals.currentActivity?.let { convertM3u8(it, record) }
        }
    }

    override fun onCancel(task: DownloadModel) {}

    /** The finished download's notification: a tap shows it on the downloads screen (DownloadNotificationActivity). */
    private fun notifyDone(record: DownloadModel) {
        val context = AppGlobals.appContext
        val manager = context.getSystemService(NotificationManager::class.java) ?: return
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(NotificationChannel(channelId, getAppString(R.string.downloaded), NotificationManager.IMPORTANCE_LOW))
        }
        val intent = Intent(context, DownloadNotificationActivity::class.java).putExtra("id", record.idValue)
        manager.notify(record.idValue.toInt(), NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.arrow_down)
            .setContentTitle(record.fileName)
            .setContentText(getAppString(R.string.downloaded))
            .setAutoCancel(true)
            .setContentIntent(PendingIntent.getActivity(context, record.idValue.toInt(), intent, pendingIntentFlags))
            .build())
    }

    private const val channelId = "alook_download"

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
