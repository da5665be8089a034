package alook.browser

import android.app.Activity

/**
 * Restarts the given activity.
 */
internal class RestartActivityAction(
    private val activity: Activity
) : () -> Unit {
    /**
     * Restarts the activity.
     */
    override fun invoke() {
        // Same call as RelaunchActivityAction; both pass the held activity to restartActivity.
        restartActivity(activity)
    }
}
