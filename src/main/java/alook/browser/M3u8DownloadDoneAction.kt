package alook.browser

import alook.browser.files.DownloadedFragment
import alook.browser.files.FileEvent
import alook.browser.model.DownloadModel
import java.io.File
import alook.browser.AppGlobals.appEventBus

internal class M3u8DownloadDoneAction(
    private val outputFile: File,
    private val download: DownloadModel,
    private val activity: BrowserActivity
) : Function0<Unit> {
    override fun invoke() = finishM3u8Conversion()

    private fun finishM3u8Conversion() {
        // Missing or zero-length output counts as a failed transcode, and the hud shows only if an
        // activity is current.
        if (!outputFile.exists() || outputFile.length() == 0L) {
            // 转码失败
            val currentActivity = BaseActivity.currentActivity
            if (currentActivity != null) {
                currentActivity.showFailHudRes(R.string.m3u8_covert_error)
            }
            DownloadedFragment.transcodingId = null
            return
        }
        // The source download file is deleted and the transcoding marker is cleared once the
        // transcode succeeded.
        download.deleteFile()
        DownloadedFragment.transcodingId = null
        if (download.done) {
            saveDownloadFile(download, outputFile)
        }
        appEventBus.post(FileEvent())
        // Only the last viewer file is checked, if the list holds any.
        val lastFile = DownloadedFragment.viewerFiles?.lastOrNull()
        if (lastFile != null && lastFile.done) {
            activity.handleCompletedDownload(lastFile)
        }
    }
}
