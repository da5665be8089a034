/*
 * Configures a video reminder dialog whose icon depends on night mode, with OK wired to NoOpClick
 * and the don't-remind button handled by CloseLongVideoDialogHandler.
 */
package alook.browser

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

object VideoPromptDialog : (AlertBuilder<DialogInterface>) -> Unit {

    override fun invoke(alertBuilder: AlertBuilder<DialogInterface>) {
        alertBuilder.iconResource = if (DarkModeManager.isNightMode()) R.drawable.ic_video_night else R.drawable.ic_video
        alertBuilder.positiveButton(android.R.string.ok, NoOpClick)
        alertBuilder.negativeButton(R.string.don_t_remind, CloseLongVideoDialogHandler)
    }
}
