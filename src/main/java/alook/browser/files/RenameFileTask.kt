/*
 * A callable that renames the file on disk. Only if that succeeds does it store the new file on
 * the download model inside a Realm transaction and ask the fragment to reload its downloads.
 */
package alook.browser.files

import alook.browser.AppGlobals
import alook.browser.model.DownloadModel

import io.realm.Realm

import java.io.File

/**
 * 重命名文件后更新 model 并刷新下载列表
 */
internal class RenameFileTask(
    private val oldFile: File,
    private val newFile: File,
    private val host: DownloadedFragment,
    private val model: DownloadModel,
    private val newName: String
) : () -> Unit {
    override fun invoke() {
        renameFile()
    }

    private fun renameFile() {
        // On failure nothing else happens: the model is unchanged and the list is not reloaded.
        if (!oldFile.renameTo(newFile)) return
        AppGlobals.defaultRealm.executeTransaction { realm ->
            updateModel(model, newFile, newName, realm)
        }
        host.loadDownloads()
    }

    private fun updateModel(model: DownloadModel, newFile: File, newName: String, realm: Realm) {
        model.file = newFile
    }
}
