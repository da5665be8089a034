/*
 * Saves bookmark HTML once storage permission arrives. setPendingContent keeps the text and
 * requests permission with save_bookmark_request_id. The grant callback for that id writes the
 * file to the downloads directory and shows its path with OK, view and share buttons.
 */
package alook.browser

import alook.browser.widget.alertWithTitle
import alook.browser.files.FileManagerUtils
import alook.browser.files.FileManagerUtils.getDownloadsDir
import alook.browser.UiUtils.getAppString
import alook.browser.UiUtils.timestampString

abstract class ExportBookmarkBaseActivity : BaseActivity() {

    private var pendingContent: String? = null

    fun setPendingContent(content: String) {
        pendingContent = content
        checkStoragePermission(R.id.save_bookmark_request_id)
    }

    override fun onStoragePermissionGranted(requestId: Int) {
        super.onStoragePermissionGranted(requestId)
        if (requestId == R.id.save_bookmark_request_id) {
            // With nothing pending, the grant is ignored.
            if (pendingContent.isNullOrEmpty()) {
                return
            }

            // The name has the form "Alook_<bookmarks string>_<timestamp>.html"; it is sanitised
            // and made unique in the downloads directory before writing.
            val fileName = "Alook_${getAppString(R.string.bookmarks)}_${timestampString()}.html"

            val file = FileManagerUtils.getDownloadsDir().uniqueFile(fileName.sanitizeFileName())
            val content = pendingContent!!
            try {
                getDownloadsDir().mkdirs()
                file.createNewFile()
                file.writeText(content)
            } catch (e: Exception) {
                showFailHud(e.localizedMessage)
                return
            }
            alertWithTitle(file.absolutePath, getAppString(R.string.export_bookmkars)) {
                positiveButton(android.R.string.ok, NoOpDialogAction)
                negativeButton(R.string.view, ExportBookmarkAction(this@ExportBookmarkBaseActivity, file))
                neutralPressed(R.string.share, ExportFileClick(this@ExportBookmarkBaseActivity, file))
            }
        }
    }
}
