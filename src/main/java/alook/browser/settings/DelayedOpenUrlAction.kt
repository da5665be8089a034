/*
 * Schedules an OpenUrlAction built from the given string to run after 500 ms through
 * UiUtils.runDelayed, so nothing opens at once.
 */
package alook.browser.settings

import alook.browser.UiUtils.runDelayed
import alook.browser.UiUtils


internal object DelayedOpenUrlAction : (String) -> Unit {
    override fun invoke(databaseShared: String) {
        runDelayed(databaseShared)
    }

    private fun runDelayed(databaseShared: String) {
        UiUtils.runDelayed(500L, OpenUrlAction(databaseShared))
    }
}
