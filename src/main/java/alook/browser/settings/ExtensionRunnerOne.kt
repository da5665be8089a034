package alook.browser.settings

import alook.browser.runDelayed


internal object ExtensionRunnerOne : (String) -> Unit {
    override fun invoke(databaseShared: String) {
        runDelayed(databaseShared)
    }

    private fun runDelayed(databaseShared: String) {
        // Runs OpenUrlAction with the given string after a delay of 500 instead of now.
        runDelayed(500L, OpenUrlAction(databaseShared))
    }
}
