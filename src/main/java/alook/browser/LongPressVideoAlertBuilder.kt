/*
 * Configures the long-press video alert. It sets an icon chosen by night mode, an OK button that
 * runs ShowDialogAction for the activity, and a don't-remind button handled by
 * LongPressVideoDismissAction.
 */
package alook.browser

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

internal class LongPressVideoAlertBuilder(private val activity: BrowserActivity) : (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(p: AlertBuilder<out DialogInterface>) = buildVideoAlert(p)

    private fun buildVideoAlert(p: AlertBuilder<out DialogInterface>) {
        with(p) {
            // Only night mode uses the night video icon; dark mode without night keeps the normal
            // one.
            iconResource = if (DarkModeManager.isNightMode()) R.drawable.ic_video_night else R.drawable.ic_video
            positiveButton(android.R.string.ok, ShowDialogAction(activity))
            negativeButton(R.string.don_t_remind, LongPressVideoDismissAction(activity))
        }
    }
}
