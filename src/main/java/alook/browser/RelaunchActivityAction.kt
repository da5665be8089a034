package alook.browser

import android.app.Activity

/**
 * Restarts the given activity.
 */
internal class RelaunchActivityAction(
    private val activity: Activity
) : () -> Unit {
    /**
     * Restarts the activity.
     */
    override fun invoke() {
        // Identical to RestartActivityAction; both pass the held activity to restartActivity.
        restartActivity(activity)
    }
}
