/*
 * Configures the bookmark-import alert from showImportDialog, passed to alertWithTitle as its
 * builder block.
 */
package alook.browser.files

import android.app.Activity
import android.content.DialogInterface

import java.io.File

import alook.browser.R

import org.jetbrains.anko.AlertBuilder

/**
 * 书签文件导入提示框的按钮：导入、取消、预览。
 */
class ImportBookmarksDialog(
    private val activity: Activity,
    private val file: File,
    private val content: String,
    private val previewBlock: () -> Unit
) : (AlertBuilder<out DialogInterface>) -> Unit {
    /**
     * Adds import (ConfirmFileAction with the file and its content), cancel, and preview (runs
     * previewBlock).
     */
    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        builder.positiveButton(R.string.import_bookmarks, ConfirmFileAction(activity, file, content))
        builder.negativeButton(android.R.string.cancel, NoOpDialogClickB)
        builder.neutralPressed(R.string.preview, DialogCallbackRunnerB(previewBlock))
    }
}
