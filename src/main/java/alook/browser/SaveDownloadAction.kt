/*
 * Runs once a download's name is settled: gives the model a destination in the download location,
 * stores it with the creation time and done=false in one transaction, then starts the transfer
 * through DownloadTaskManager and posts a FileIconCache event.
 */
package alook.browser

import alook.browser.download.DownloadTaskManager
import alook.browser.files.FileIconCache
import alook.browser.files.FileManagerUtils
import alook.browser.model.DownloadModel

inline class SaveDownloadAction(val downloadModel: DownloadModel): () -> Unit {
    override fun invoke() {
        saveDownloadTask()
    }

    fun saveDownloadTask() {
        val file = FileManagerUtils.getDownloadLocation().uniqueFile(downloadModel.fileName)
        AppGlobals.defaultRealm.executeTransaction {
            AppGlobals.defaultRealm.copyToRealmOrUpdate(downloadModel.apply {
                this.file = file
                createAt = System.currentTimeMillis()
                done = false
            })
        }
        DownloadTaskManager.startDownload(downloadModel, false)
        AppGlobals.appEventBus.post(FileIconCache())
    }
}
