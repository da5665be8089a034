/*
 * Adds the import-bookmarks alert's buttons: OK with NeutralClickAction, and a choose-file button
 * that hands the activity to ChooseFileAction.
 */
package alook.browser.historyandbookmark

import alook.browser.AppGlobals
import alook.browser.R
import android.app.Activity
import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

/**
 * 导入书签对话框的按钮
 */

internal class ImportDialogConfigurer(private val activity: Activity) :
    Function1<AlertBuilder<out DialogInterface>, Unit> {
    override operator fun invoke(showAlert: AlertBuilder<out DialogInterface>) = showAlert.configureAlert()

    private fun AlertBuilder<out DialogInterface>.configureAlert() {
        //确定按钮
        positiveButton(android.R.string.ok, NeutralClickAction)

        //选择文档
        negativeButton(R.string.choose_file, ChooseFileAction(activity))

        //查看详细教程
        if (AppGlobals.testMode) {
            // The tutorial button, with OpenHelpLinkAction, is added only while
            // AppGlobals.testMode is on.
            neutralPressed(R.string.detailed_tutorial, OpenHelpLinkAction(activity))
        }
    }
}
