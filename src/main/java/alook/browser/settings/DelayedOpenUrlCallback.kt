/*
 * Schedules OpenUrlCallback with the given string through UiUtils.runDelayed instead of running it
 * now; invoke only forwards to the private helper.
 */
package alook.browser.settings

import alook.browser.UiUtils.runDelayed
import alook.browser.UiUtils


internal object DelayedOpenUrlCallback : (String) -> Unit {
    override fun invoke(databaseShared: String) {
        runDelayed(databaseShared)
    }

    private fun runDelayed(databaseShared: String) {
        // Same delay as DelayedOpenUrlAction, but runs OpenUrlCallback instead.
        UiUtils.runDelayed(500L, OpenUrlCallback(databaseShared))
    }
}
