package alook.browser

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

internal class LongPressVideoAlertBuilder(private val activity: BrowserActivity) : (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(p: AlertBuilder<out DialogInterface>) = buildVideoAlert(p)

    private fun buildVideoAlert(p: AlertBuilder<out DialogInterface>) {
        with(p) {
            // The icon follows night mode only, so dark display mode keeps the day icon.
            d(if (DarkModeManager.isNightMode()) R.drawable.ic_video_night else R.drawable.ic_video)
            c(android.R.string.ok, ShowDialogAction(activity))
            // The don't-remind button records the hint through LongPressVideoDismissAction.
            e(R.string.don_t_remind, LongPressVideoDismissAction(activity))
        }
    }
}
