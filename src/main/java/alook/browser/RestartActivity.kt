package alook.browser

import android.app.Activity

/**
 * Starts the activity again with the intent that started it, without transitions, and closes
 * the current instance.
 */
fun restartActivity(activity: Activity) {
    activity.finish()
    activity.overridePendingTransition(0, 0)
    activity.startActivity(activity.intent)
    activity.overridePendingTransition(0, 0)
}
